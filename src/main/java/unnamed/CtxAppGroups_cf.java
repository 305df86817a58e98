/*
 * Reports, for each application in the appsGroups properties filled by CtxApps.computeValues, the
 * folder part of its group path as a single value. The folder is the text before the last comma.
 * Example: "A,B,C" gives "A,B". A path with no comma after position 0 gives "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Returns the folder of the group to which each application belongs.
 */
public class CtxAppGroups_cf extends CtxApps {

    private int measureCount = 2;

    public CtxAppGroups_cf(String[] _args) {
        super(_args);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable h) {

	// No measures are added when the shared application data could not be gathered.
	if (!computeValues()) {
		return;
	}

        String appName = "";
        String appDirectory = "";

        Enumeration emu = appsGroups.propertyNames();

	while (emu.hasMoreElements()) {
		appName = (String) emu.nextElement();
		appDirectory = appsGroups.getProperty(appName);
		ArrayList vlist = new ArrayList();
	
		int ix = appDirectory.lastIndexOf(",");
		String folder = "-";
		if (ix > 0) {
			folder = appDirectory.substring(0, ix);
		}
		vlist.add(folder);
		addNewMeasure(appName, vlist);

	}

     }

    public static void main(String[] args) {
        CtxAppGroups_cf CAG = new CtxAppGroups_cf(args);
        Hashtable measureHash = new Hashtable();
        CAG.computeMeasures(measureHash);
    }
}
