/*
 * Converts the host's network ("Net") advanced settings into measures. After isDataCollected
 * passes, computeMeasures takes the table filtered by "Net" and adds, for each entry with a
 * non-blank name and value, a row holding only that value, keyed by the fixed prefix and the
 * trimmed name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to get the network advanced settings of the host.
 */

public class VmhNetSettings_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhNetSettings_cf(String[] argv) {
        super(argv);
        setMeasureCount(2);
        setConfigInfoTestFlag(true);
    }

    /**
     * Compute the specific measures.
     *
     * @param h Hashtable for details
     */
    @Override
    public void computeMeasures(Hashtable h) {
        String tok = null;

        if (isDataCollected()) {


	            Hashtable hahAdvInfo = getHostAdvSettings("Net");

	            // A null or empty table is a configuration error, handled the same way as
	            // uncollected data in the else branch below.
	            if ((hahAdvInfo==null) || (hahAdvInfo.size()==0)) {
                        configError=true;
	                return;
	            }


	            // Network general

     		    Enumeration enum2 = hahAdvInfo.keys();

                    // Keys come in Hashtable order, which is unspecified, so the sequence of
                    // measures can vary between runs.
                    while(enum2.hasMoreElements()) {
         	        String metName=(String)enum2.nextElement();
         	        if ((metName==null) || (metName.length()==0)) {
         	            continue;
         	        }
         	        String metVal=(String)hahAdvInfo.get(metName);
         	        if ((metVal==null) || (metVal.length()==0)) {
         	            continue;
         	        }
         	         ArrayList row = new ArrayList();

        		     row.add(metVal);
         	         addNewMeasure("##E##~M~"+metName.trim(),row);
                     }
         } else {
              configError=true;
         }
    }

    /**
     * Method for a simple test of this class.
     * @param args String[]
     */
    public static void main(String args[]) {
        Hashtable h = new Hashtable();
        VmhNetSettings_cf t = new VmhNetSettings_cf(args);
        t.computeMeasures(h);

    }
}
