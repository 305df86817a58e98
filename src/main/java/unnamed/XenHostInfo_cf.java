/*
 * Reports Xen host configuration as one measure set: once collectMetrics succeeds, it adds the
 * list cached under reportingName + ":HostInfo", skipping a missing or empty list; on failure it
 * only prints a message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenHostInfo_cf extends XenConfigTestBase {

    public XenHostInfo_cf(String arg[]) {
        super(arg);
        // Each report carries 26 values.
        setMeasureCount(26);
        setConfigInfoTestFlag(false);
    }

    @Override
    public void computeMeasures(Hashtable params) {
        ArrayList hostInfo = new ArrayList();
        boolean flag = collectMetrics();
        if (flag) {
            hostInfo = (ArrayList) cacheMeasures.get(reportingName + ":HostInfo");
            if (hostInfo != null && hostInfo.size() > 0)
                addNewMeasure(hostInfo);
        } else {
            System.out.println("XenHostInfo_cf could not collect the metrics");
        }
    }

    public static void main(String[] arg) {
        XenHostInfo_cf xhi_cfObj = new XenHostInfo_cf(arg);
        xhi_cfObj.computeMeasures(new Hashtable());
    }
}
