/*
 * Copies each session policy cached for this entity into a measure row of name, action and rule.
 * computeMeasures first calls collectMetrics(), then looks up the inherited sessPoliciesHash by
 * reportingName to get a Hashtable of policy name to value list. It replaces null or empty text
 * with "-" and passes each row to addNewMeasure under its hash key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class fetches Session Policy configuration
 */
public class CtxNsGWSessPolicies_cf extends CtxNsConfigTestBase {

    public CtxNsGWSessPolicies_cf(String args[]){
        super(args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    /**
     * computeMeasures method
     *
     * @param ht Hashtable
     */
    @Override
    public void computeMeasures(Hashtable ht){
        try{
            collectMetrics();
            // collectMetrics() fills the cached hashes; here we only copy from them into our local measure structure
            Hashtable sessPoliciesHash = null;
            if(this.sessPoliciesHash != null && this.sessPoliciesHash.containsKey(reportingName)){
                sessPoliciesHash = (Hashtable) this.sessPoliciesHash.get(reportingName); // get the hashtable of session policies for this entity
            }
            if(sessPoliciesHash == null || sessPoliciesHash.size() == 0){
                System.out.println("[" + entity + "] sessPolicyHash is null or sessPolicyHash Size is zero, So return!");
                return;
            }
            Enumeration sessPolicyNames = sessPoliciesHash.keys();
            while(sessPolicyNames.hasMoreElements()){
                String policyName = (String)sessPolicyNames.nextElement();
                ArrayList retList = (ArrayList) sessPoliciesHash.get(policyName);
                // Lists shorter than 3 are skipped. Only indices 0 to 2 are read, so any extra
                // values are ignored.
                if(retList == null || retList.size() < 3){
                    continue;
                }
                String name = (String)retList.get(0);
                String action = (String)retList.get(1);
                String rule = (String)retList.get(2);
                if (name == null || name.length() <= 0){
                    name = "-";
                }
                if (action == null || action.length() <= 0){
                    action = "-";
                }
                if (rule == null || rule.length() <= 0){
                    rule = "-";
                }

                ArrayList nRow = new ArrayList();
                // Adding at index 0 of an empty list is the same as appending, so the row order is
                // name, action, rule.
                nRow.add(0, name);
                nRow.add(action);
                nRow.add(rule);
                addNewMeasure(policyName, nRow);
            }
        } catch(Exception e){
            // Any exception, such as a failed cast, is printed and sets configError; rows added
            // before it stay.
            System.out.println("[" + entity + "] Exception occur at computeMeasures() method runnning time " + e);
            configError = true;
        }
    }

    /**
     * main method
     *
     * @param args String[]
     */
    public static void main(String args[]){
        CtxNsGWSessPolicies_cf test = new CtxNsGWSessPolicies_cf(args);
        test.computeMeasures(new Hashtable());
    }
}
