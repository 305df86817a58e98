package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/* The class performs the following testing
 * 
 * 1. Gets the State of OVMMgr
 * 2. Converts the State into Double value
 * 				RUNNING     - 1
 * 				STOPPED     - 0
 * 				STARTING    - 2
 * 				STOPPING    - 3
 */

public class OVMMgrStateTest extends OVMMgrEventsBase {

    // Constructor that passes all params to the base class's constructor
    public OVMMgrStateTest(String[] params) {
        super(params);
        setMeasureCount(measureCount);
    }

    /**
     * <code> computeMeasures </code> collects the OVMManager events, converts
     * the manager state into a measure, stores it into an ArrayList and
     * finally calls the addNewMeasure method.
     */
    public void computeMeasures(Hashtable ht_referenceData) {
    	
    	//collect the OVMManager Events
    	collectMeasures();

    	//Get OVMManager Mgr State
        Hashtable ht_MgrState = getManagerStatus();
        if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrStateTest] ht_MgrState ="+ht_MgrState);
        
        ArrayList measureList = new ArrayList();

        // A missing status or State key reports -5 as the unknown value.
        if(ht_MgrState == null || !ht_MgrState.containsKey("State")){
        	measureList.add(new Double(-5));
        	addNewMeasure(measureList);
        	return;
        }
        
        String s_MgrState = (String) ht_MgrState.get("State");
        
        // Any state other than the four listed, or a null state, stays -5.
        double d_MgrState = -5;
        
        if(s_MgrState != null){
	        // The comparison is case insensitive but not trimmed, so surrounding spaces give -5.
	        if(s_MgrState.equalsIgnoreCase("RUNNING"))
	        	d_MgrState = 1;
	        else if(s_MgrState.equalsIgnoreCase("STARTING"))
	        	d_MgrState = 2;
	        else if(s_MgrState.equalsIgnoreCase("STOPPING"))
	        	d_MgrState = 3;
	        else if(s_MgrState.equalsIgnoreCase("STOPPED"))
	        	d_MgrState = 0;
        }
        
        measureList.add(new Double(d_MgrState));
        
        if(isDebugEnabled) System.out.println(reportingName+" [OVMMgrStateTest] measureList ="+measureList);
        addNewMeasure(measureList);

    }
    
    public static void main(String[] args){

		OVMMgrStateTest ovmMgrFaultTest = new OVMMgrStateTest(args);
		ovmMgrFaultTest.isDebugEnabled = true;
		ovmMgrFaultTest.computeMeasures(new Hashtable());
	}
}
