/*
 * Reports basic details as configuration rows taken from getVCDetails. That call must return a
 * two-element list whose second element maps each name to its list of values. Each list with
 * exactly four values becomes a row under its name, and lists of any other size are skipped. A
 * result of any other shape sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCBasicInfo_cf extends VCConfigInfo {

    int measurecount = 5;

    //constructor of the class
    public VCBasicInfo_cf(String args[]) {

        super(args);
		setConfigInfoTestFlag(true);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hash) {

        ArrayList vcbasicmeasures = null;
        Hashtable pairofdata =null;

        vcbasicmeasures = getVCDetails();

        // Only index 1 is read, and the first element is not used here.
        if (vcbasicmeasures != null && vcbasicmeasures.size() ==2) {
            pairofdata = (Hashtable)vcbasicmeasures.get(1);

            if (pairofdata != null && pairofdata.size() > 0) {
                Enumeration keys = pairofdata.keys();
                String key = "";
                ArrayList values = null;
                while (keys.hasMoreElements()) {
                    key = (String)keys.nextElement();
                    values = (ArrayList)pairofdata.get(key);
                    if (values != null ) {

						if(values.size() == 4){
							addNewMeasure(key,values);
						}
                        else {
                            continue;
                        }
                    }
                    else {
                        continue;
                    }
                }
            }
        }
        else {
					configError = true;
        }
    }
}
