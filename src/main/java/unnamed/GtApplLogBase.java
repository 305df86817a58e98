/*
 * Picks GtApplLogJco2Test or GtApplLogJco3Test from the Jco_version parameter in the constructor
 * and forwards each test call to the chosen one. A missing value, or one starting with 2, selects
 * the first, and one starting with 3 selects the second. Any other value selects neither, so
 * computeMeasures and printOut do nothing and getUserDDLists and getData return null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class GtApplLogBase extends GenericTest{
	GtApplLogJco2Test jco2Support = null;
	GtApplLogJco3Test jco3Support = null;
	String jcoVersion = null;
	/**
	 * These fields are static, so each construction overwrites them with the chosen helper's lists
	 * and value, and all instances share them.
	 */
	protected static java.util.ArrayList finalMetricsList =null;
	protected static java.util.ArrayList taskTypesList = new ArrayList();
	protected static java.util.ArrayList dummyMeasuresList = new ArrayList();
	protected static Double  NaDbl        = null ;


	public GtApplLogBase (String argsArr[]) {
		super(argsArr);
		jcoVersion = this.getValueForParam("Jco_version");

		if(jcoVersion != null && !jcoVersion.startsWith("2")) {
			if(jcoVersion.startsWith("3")) {
				jco3Support = new GtApplLogJco3Test(argsArr);
				finalMetricsList = jco3Support.finalMetricsList;
				dummyMeasuresList = jco3Support.dummyMeasuresList;
				NaDbl = jco3Support.NaDbl;
			}
		}else {
			jco2Support = new GtApplLogJco2Test(argsArr);
			finalMetricsList = jco2Support.finalMetricsList;
			dummyMeasuresList = jco2Support.dummyMeasuresList;
			NaDbl = jco2Support.NaDbl;
		}
	}
	public void computeMeasures(Hashtable entities) {	
		if(jcoVersion != null && !jcoVersion.startsWith("2")) {
			if(jcoVersion.startsWith("3")) {
				jco3Support.computeMeasures(entities);
			}
		} else {
			jco2Support.computeMeasures(entities);
		}
	}	
	public void printOut(String val) {
		if(jcoVersion != null && !jcoVersion.startsWith("2")) {
			if(jcoVersion.startsWith("3")) {
				jco3Support.printOut(val);
			}
		} else {
			jco2Support.printOut(val);
		}
	}
	
	public ArrayList getUserDDLists(String index, String dateStr) {
		if(jcoVersion != null && !jcoVersion.startsWith("2")) {
			if(jcoVersion.startsWith("3")) {
				return jco3Support.getUserDDLists(index,dateStr);
			}
			return null;
		} else {
			return jco2Support.getUserDDLists(index,dateStr);
		}
	}
	public Hashtable getData() {
		if(jcoVersion != null && !jcoVersion.startsWith("2")) {
			if(jcoVersion.startsWith("3")) {
				return jco3Support.getData();
			}
			return null;
		} else {
			return jco2Support.getData();
		}
	}

	public static void main(String [] args)
        {
            // Replaces the argument after -password with its decrypted form before construction,
            // so the test receives the plain value.
            for (int i = 0; i < args.length; i++)
            {
                if (args[i].equalsIgnoreCase("-password"))
                {
                    args[i + 1] = EgCrypt.decrypt(args[i+1]);
                    break;
                }
            }
	    long start = System.currentTimeMillis();
	    // Only builds the test and fetches its data; no measures are computed here.
	    new GtApplLogBase(args).getData();
        }
}
