/*
 * Forwards the first of the two lists returned by getVCDetails as the measure row, and only when
 * it holds exactly 11 values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCInstalledInfo_cf extends VCConfigInfo {

    int measurecount = 11;

    public VCInstalledInfo_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(false);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable userargs) {
        ArrayList measInstallList = new ArrayList();

        measInstallList = super.getVCDetails();

        // Any other shape adds no measure for this call.
        if (measInstallList == null || measInstallList.size() != 2) return;

        ArrayList currallList = (ArrayList) measInstallList.get(0);

        if (currallList == null || currallList.size() != 11) return;

        addNewMeasure(currallList);
    }
}
