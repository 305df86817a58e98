/*
 * Turns the per-event lists that SecurityLogTest has gathered for this component into counts of
 * fifteen group-management security events, one measure each. The lists themselves are kept in
 * ddHash under named keys for SecGrpMgntTest_DD to upload as detail. The order of the
 * manuplateMeasures calls fixes the measure order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SecGrpMgntTest extends GenericTest {
    /**
     * Public so the detail class can read it; refilled key by key on each run that finds event
     * data, and emptied by freeTest.
     */
    public Hashtable ddHash = new Hashtable();
    private ArrayList measureList = new ArrayList();

    public SecGrpMgntTest(String[] testParam) {
        super(testParam);
        setMeasureCount(measureCount);
        fixedTestPeriod = true;
        isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable measure) {
        try{

            if(meAgentless){
                return;
            }
            measureList = new ArrayList();
            // Looked up by reportingName; when there is no entry, every measure is reported as
            // zero and ddHash is left as it was.
            Hashtable ignoredSecurityEventHash = (Hashtable)SecurityLogTest.ignoredSecurityEventHash.get(reportingName);
            if(ignoredSecurityEventHash == null){
                for(int i= 0; i < measureCount; i++)
                  measureList.add(new Double(0));
            }
            else{
                 // Each call appends one count in this fixed order and stores the matching list
                 // under its key; an event id absent from the hash counts as zero with an empty
                 // list.
                 manuplateMeasures("GlobalGroupCreation",ignoredSecurityEventHash.get("4727"));
                 manuplateMeasures("MemberAdded",ignoredSecurityEventHash.get("4728"));
                 manuplateMeasures("MemberRemoved",ignoredSecurityEventHash.get("4729"));
                 manuplateMeasures("GlobalGrpDeleted",ignoredSecurityEventHash.get("4730"));
                 manuplateMeasures("LocalGrpCreated",ignoredSecurityEventHash.get("4731"));
                 manuplateMeasures("MemberAddedToLocalGrp",ignoredSecurityEventHash.get("4732"));
                 manuplateMeasures("MemberRemovedLocalGrp",ignoredSecurityEventHash.get("4733"));
                 manuplateMeasures("LocalGroupDeleted",ignoredSecurityEventHash.get("4734"));
                 manuplateMeasures("LocalGroupChanged",ignoredSecurityEventHash.get("4735"));
                 manuplateMeasures("GlobalGrpChanged",ignoredSecurityEventHash.get("4737"));
                 manuplateMeasures("UnivGroupCreated",ignoredSecurityEventHash.get("4754"));
                 manuplateMeasures("UnivGroupChanged",ignoredSecurityEventHash.get("4755"));
                 manuplateMeasures("MemberAddedUnivGroup",ignoredSecurityEventHash.get("4756"));
                  manuplateMeasures("MemberRemovedUnivGroup",ignoredSecurityEventHash.get("4757"));
                  manuplateMeasures("UnivGroupDeleted",ignoredSecurityEventHash.get("4758"));
            }
            addNewMeasure(measureList);
        }
        catch(Exception e){
            String err = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", entity, err);
        }

    }

    private void manuplateMeasures(String key, Object val){
        if(val == null){
            measureList.add(new Double(0));
            ddHash.put(key, new ArrayList());
        }
        else{
            ArrayList list = (ArrayList)val;
            measureList.add(new Double(list.size()));
            ddHash.put(key, list);
        }
    }

    public void freeTest() {
        ddHash = new Hashtable();
    }

    /**
     * Runs one computation with the command-line arguments as test parameters.
     */
    public static void main(String args[]) {
        String testParam[] = args;
        SecGrpMgntTest sm = new SecGrpMgntTest(testParam);
        Hashtable result = new Hashtable();
        sm.computeMeasures(result);
    }
}
