/*
 * Reports the Xen management network interfaces. After collectMetrics succeeds, each entry of the
 * table cached under reportingName+":XenNetworkMgmtIFace" becomes a measure row keyed by interface
 * name, added without checking its list. A failed collection, or a missing or empty table, sets
 * configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenNetworkMgmt_cf extends XenConfigTestBase
{
    public XenNetworkMgmt_cf(String[] args)
    {
        super( args );
        setMeasureCount(7);
        setConfigInfoTestFlag(true);

    }
	public void computeMeasures( Hashtable cntlMap )
    {
        if (collectMetrics())
        {
            Hashtable tmpDetails = (Hashtable)cacheMeasures.get(reportingName+":XenNetworkMgmtIFace");
            if (tmpDetails == null || tmpDetails.size() == 0)
            {
                configError = true;
                return;
            }
            Enumeration vIfNames = tmpDetails.keys();
            while(vIfNames.hasMoreElements())
            {
                String vifName = (String)vIfNames.nextElement();
                addNewMeasure(vifName,(ArrayList)tmpDetails.get(vifName));
            }
        }
        else
        {
            System.out.println("XenNetworkMgmt_cf test could not collect the metrics");
            configError = true;
        }
	
    }
	/**
	 * Runs the test once with an empty control map.
	 */
	public static void main(String[] args)
	{
		XenNetworkMgmt_cf egt = new XenNetworkMgmt_cf( args );
		egt.computeMeasures( new Hashtable() );
	}
}
