/*
 * Reads the first value of two SNMP OIDs, parses each as a long, and reports both together as one
 * unnamed measure. When a walk fails or a value does not parse, that value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HostSystemTest extends EgSnmpGenericTest {

    private static String     usersOid = ".1.3.6.1.2.1.25.1.5";
    private static String     processesOid = ".1.3.6.1.2.1.25.1.6";


    public HostSystemTest(String[] argList) {
	super(argList);
	setMeasureCount(2);
	isNewDynamicInfoTest = true;
    }
    //--------------------------------------------------------------------------------------------
    public void computeMeasures(Hashtable activeValues) {

	try {
	    // -5 survives both a failed walk and a failed parse, because the parse assignment never
	    // happens when Long.parseLong throws.
	    long users = -5, processes = -5;
	    boolean success = runSnmpCmdForOid(usersOid);
	    if (!success || lhs == null || lhs.length < 1) {
		users = -5;
	    } else {
		try {
		    users = Long.parseLong(rhs[0]);
		} catch (Exception e) {}
	    }

	    success = runSnmpCmdForOid(processesOid);
	    if (!success || lhs == null || lhs.length < 1) {
		processes = -5;
	    } else {
		try {
		    processes = Long.parseLong(rhs[0]);
		} catch (Exception e) {}
	    }

	    ArrayList al_measures = new ArrayList();

	    al_measures.add(new Double(users));
	    al_measures.add(new Double(processes));
	    System.out.println("HostSystem al_measures: " + al_measures);

	    // Added without a name, so this test reports a single row per call.
	    addNewMeasure(al_measures);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
//--------------------------------------------------------------------------------------------

}
