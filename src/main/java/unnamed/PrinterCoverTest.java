/*
 * Reports, per printer cover, whether it is available by reading two SNMP columns. discover walks
 * the cover-name column into ht_CoverName, keyed by the left-hand values that runSnmpCmdForOid
 * leaves in lhs, with rhs read as the matching values. computeMeasures then walks the status
 * column into ht_CoverStatus under the same keys, and turns each status into 1.0 or 0.0 from the
 * last character of its Number2Binary conversion. Each result is reported under the cover name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PrinterCoverTest extends EgSnmpGenericTest {

    private String coverOID = ".1.3.6.1.2.1.43.6.1.1.2";
    private String coverStatus = ".1.3.6.1.2.1.43.6.1.1.3";
    /**
     * Reused for every cover, so it is set explicitly on both branches.
     */
    private double available = 0.0;
    private String comString = null;
    Hashtable ht_CoverStatus,ht_CoverName;

    Enumeration ee;
    public static void main(String[] args){
    }

    public PrinterCoverTest(String[] args){
        super(args);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;

    }
    // discover method,ie find instances from the Oid prefix
    public void discover(){
        // Rebuilt on each call; a failed or empty walk leaves it empty and computeMeasures reports
        // nothing.
        ht_CoverName = new Hashtable();
        if(!runSnmpCmdForOid(coverOID))
            return;
        if(lhs == null || lhs.length == 0) {
            return ;
        }
        for(int i=0;i<lhs.length;i++){
            // On a repeated key only the first name is kept.
            if(!ht_CoverName.containsKey(lhs[i])){
                ht_CoverName.put(lhs[i],rhs[i]);
            }
        }
    }
    //compute Measures
    @Override
    public void computeMeasures(Hashtable inParams){
        try {
            discover();
            if(ht_CoverName.size() == 0) {
                return;
            }
            ht_CoverStatus = new Hashtable();
            if(!runSnmpCmdForOid(coverStatus))
                return;
            if(lhs == null || lhs.length == 0) {
                return ;
            }
            for(int i=0;i<lhs.length;i++){
                ht_CoverStatus.put(lhs[i],rhs[i]);
            }
            ee = ht_CoverName.keys();
            String baseKey = "";
            String key  = "";
            String tempRhs = "";
            String str = "";
            Number2Binary n2b = new Number2Binary();
            while(ee.hasMoreElements()){
                ArrayList itemValue = new ArrayList();
                baseKey = ee.nextElement().toString();
                // A cover with no status entry makes get return null and toString throw; the catch
                // turns this into the error message and ends the run.
                key = ht_CoverStatus.get(baseKey).toString();
                tempRhs = n2b.convert(key);
                char[] test = tempRhs.toCharArray();
                // Only the last character of the converted status decides: '0' gives 1.0 and
                // anything else 0.0.
                str = test[test.length-1]+"";
                if(str.equals("0")){
                    available = 1.0;
                }
                else {
                    available = 0.0;
                }
                itemValue.add(new Double(available));
                str = ht_CoverName.get(baseKey).toString();
                // Covers with a blank name are not reported.
                if(str != null && str.trim().length() != 0) {
                    
                    addNewMeasure(str,itemValue);
                }
                
            }
            
        } 
        catch(Exception exp){
            setErrorMessage(exp.toString());
        }
    }
}
