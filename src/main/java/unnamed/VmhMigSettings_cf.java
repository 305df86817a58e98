/*
 * Reports each "Migrate" advanced setting of the host as its own measure. The settings table comes
 * from getHostAdvSettings; each entry with a non-blank name and a non-blank value yields a
 * one-value row keyed by a fixed prefix plus the trimmed name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class to get the migration advanced settings of the host.
 */

public class VmhMigSettings_cf extends VmEsxConfigBase {

    /**
     * Constructor.
     */
    public VmhMigSettings_cf(String[] argv) {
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


	            Hashtable hahAdvInfo = getHostAdvSettings("Migrate");

	            // A missing or empty table counts as a configuration error, the same as when no
	            // data was collected.
	            if ((hahAdvInfo==null) || (hahAdvInfo.size()==0)) {
                        configError=true;
	                return;
	            }


     		    Enumeration enum2 = hahAdvInfo.keys();

                    while(enum2.hasMoreElements()) {
         	        String metName=(String)enum2.nextElement();
         	        // Entries whose name or value is null or empty are dropped without any error.
         	        if ((metName==null) || (metName.length()==0)) {
         	            continue;
         	        }
         	        String metVal=(String)hahAdvInfo.get(metName);
         	        if ((metVal==null) || (metVal.length()==0)) {
         	            continue;
         	        }
         	         ArrayList row = new ArrayList();

        		     row.add(metVal);
         	         // Because of the trim, names that differ only in outer spaces map to the same
         	         // key.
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
        VmhMigSettings_cf t = new VmhMigSettings_cf(args);
        t.computeMeasures(h);

    }
}
