/*
 * Adds a single measure, the "Expires" value from the license evaluation summary, and adds nothing
 * when data, the summary or that key is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCLicenseEval_cf extends VCConfigBase{

    int measurecount = 1;

    public VCLicenseEval_cf(String args[]) {
        super(args);

        setMeasureCount(measurecount);
    }

 public static void main(String args[]) {
        VCLicenseEval_cf vcLicEvalForEsx = new VCLicenseEval_cf(args);
        Hashtable usersArgs = new Hashtable();
        vcLicEvalForEsx.computeMeasures(usersArgs);
    }


    public void computeMeasures(Hashtable userargs) {
        Hashtable currlicesum = new Hashtable();
        boolean available = isDataCollected();
        if (!available) return;
        currlicesum = super.getLicenseEvalSummary();
        String unlicesedresult = "-";
        // getLicenseEvalSummary may return null, so the null check comes before the key lookup.
        if (currlicesum != null && currlicesum.containsKey("Expires")) {
            ArrayList sumList     = new ArrayList();
            String expVal=(String)currlicesum.get("Expires");
            if(expVal!=null)
            {
                sumList.add(expVal);
                addNewMeasure(sumList);
            }
        }
    }

}
