/*
 * Chooses a JCo 2 or JCo 3 helper from the Jco_version parameter at construction and forwards
 * measure collection, the table of unreachable-destination detail lines, cleanup and the
 * standalone start to that helper. A missing version or one starting with "2" selects JCo 2, one
 * starting with "3" selects JCo 3. Any other value leaves both helpers null, so no measures are
 * added, the detail table is null and freeTest does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AsAbapRfcDnTest extends GenericTest {

	AsAbapRfcDnJco2Test jco2Support = null;
	AsAbapRfcDnJco3Test jco3Support = null;
	
	private ArrayList measureArrayList = new ArrayList();
		
	String jcoVersion = null;
	/**
	 * Constructor. Picks the JCo 2 or JCo 3 support from the Jco_version parameter.
	 */
	public AsAbapRfcDnTest(String args[]) {
				
		super(args);
	
		jcoVersion = getValueForParam("Jco_version");
		
		// The other methods repeat this same test and must stay in step with it, because only the
		// helper created here is non-null.
		if (jcoVersion != null && !jcoVersion.startsWith("2")) {
			
			if (jcoVersion.startsWith("3")) {
				
				jco3Support = new AsAbapRfcDnJco3Test(args);
			}
			
		} else {
			
			jco2Support = new AsAbapRfcDnJco2Test(args);
		}
		
		isDynamicInfoTest = true;
	}
	
	/**
	 * Adds all destination measures gathered by the JCo support.
	 */
	@Override
	public void computeMeasures(Hashtable measures) {
		
		TreeMap destinationMeasures = null;
		
		Object platformName = null;

		Object opSystem = null;
		
		if (jcoVersion != null && !jcoVersion.startsWith("2")) {
			
			if (jcoVersion.startsWith("3")) {
				
				destinationMeasures = jco3Support.getDestinationMeasures();
			}
			
		} else {
			
			destinationMeasures = jco2Support.getDestinationMeasures();
		}
		
		if (destinationMeasures != null && destinationMeasures.size() > 0) {
			
			Object destinfoVal = null;
			
			// One measure per map entry, key as name and list as values, taken in the map's key
			// order.
			Iterator it = destinationMeasures.entrySet().iterator();
			
		    while (it.hasNext()) {
		    	
		        Map.Entry pairs = (Map.Entry)it.next();
		        
		        addNewMeasure(((String)pairs.getKey()), (ArrayList)pairs.getValue());
		        
		    }
		}
	}
	
	public Hashtable getUnreachableDestDDTbl() {
		
		if (jcoVersion != null && !jcoVersion.startsWith("2")) {
			
			if (jcoVersion.startsWith("3")) {
				
				return jco3Support.unreachableDestDDTbl;
			}
			
		} else {
			
			return jco2Support.unreachableDestDDTbl;
		}
		
		// Reached only when the version starts with neither "2" nor "3".
		return null;		
	}
	
	@Override
	public void freeTest() {
		
		if (jcoVersion != null && !jcoVersion.startsWith("2")) {
			
			if (jcoVersion.startsWith("3")) {
				
				jco3Support.freeTest();
			}
		} else {
			
			jco2Support.freeTest();
		}
				
	}
		
	/**
	 * Method to start the test
	 */
	public static void main(String[] args) {
		
		for (int i = 0; i < args.length; i++) {
			
			if (args[i].equalsIgnoreCase("-password")) {
				
				// The value after "-password" is replaced by its EgCrypt.decrypt result before the
				// test is built, so the helper receives the decrypted form.
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				
				break;
			}
		}
		
		AsAbapRfcDnTest instance = new AsAbapRfcDnTest(args);
		
		if (instance.jcoVersion != null && !instance.jcoVersion.startsWith("2")) {
			
			if (instance.jcoVersion.startsWith("3")) {
				
				// The helper's main gets the same arguments, already decrypted.
				instance.jco3Support.main(args);
			}
			
		} else {
			
			instance.jco2Support.main(args);
		}
	}
}
