/*
 * Reports Xen network configuration details per VM. After collectMetrics succeeds, it reads the
 * table cached under reportingName+":XenNetworkInfo" and adds one measure row for each VM,
 * skipping empty lists. A failed collection, or a missing or empty table, sets configError
 * instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenNetworkInfo_cf extends XenConfigTestBase
{
    public XenNetworkInfo_cf(String[] args)
    {
        super( args );
        setMeasureCount(7);
        setConfigInfoTestFlag(true);

    }
	public void computeMeasures( Hashtable cntlMap )
    {

        if (collectMetrics())
        {
            Hashtable vGuestInfo = (Hashtable)cacheMeasures.get(reportingName+":XenNetworkInfo");
            if (vGuestInfo != null && vGuestInfo.size() > 0)
            {
                Enumeration iKeys = vGuestInfo.keys();
                while(iKeys.hasMoreElements())
                {
                    String vmName = (String)iKeys.nextElement();
                    ArrayList tmpList = (ArrayList)vGuestInfo.get(vmName);
                    if (tmpList == null || tmpList.size() <= 0)
                        continue;
                    addNewMeasure(vmName,tmpList);
                }
            }
            else
            {
                configError = true;
            }
        }
        else
        {
            System.out.println("XenNetworkInfo_cf test could not collect the metrics");
            configError = true;
        }
	
    }
	/**
	 * Runs the test once with an empty control map.
	 */
	public static void main(String[] args)
	{
		XenNetworkInfo_cf egt = new XenNetworkInfo_cf( args );
		egt.computeMeasures( new Hashtable() );
	}
}
