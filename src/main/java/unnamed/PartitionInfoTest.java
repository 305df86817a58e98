/*
 * Reads per-partition rows from getPartitionProcessMode, sorts each row by its third field into
 * shared or dedicated, and reports the two counts as one measure row. The name and type of each
 * sorted partition are also appended to sharedProc_DD or dedicated_DD, which PartitionInfoTest_DD
 * reads for its detail lines. computeMeasures only appends to these lists, and freeTest replaces
 * both with empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Counts shared and dedicated processor partitions and keeps their
 * name and type for the drilldowns.
 */
public class PartitionInfoTest extends LparTestBase
{
	ArrayList sharedProc_DD = new ArrayList();
	ArrayList dedicated_DD = new ArrayList();

	public PartitionInfoTest(String[] args)
	{
		super(args);
		setMeasureCount(2);
	}

	public void freeTest()
	{
		sharedProc_DD = new ArrayList();
		dedicated_DD = new ArrayList();
	}

	public void computeMeasures(Hashtable params)
	{
		int numShare = 0;
		int numDed = 0;
		ArrayList aList = null;
		try
		{
			Hashtable ptnrHash = getPartitionProcessMode();
			// With no table, or no rows under reportingName plus ":PartitionMode", the method
			// returns before addNewMeasure, so nothing is reported for that run.
			if(ptnrHash == null || ptnrHash.size() == 0)
				return;

			aList = (ArrayList)ptnrHash.get(reportingName+":"+"PartitionMode");
			if(aList == null || aList.size() == 0)
				return;

			int listSize = aList.size();
			for(int i=0;i<listSize;i++)
			{
				ArrayList alist2 = (ArrayList)aList.get(i);

				if(alist2 == null)
					continue;
				if(alist2.size() < 3)
					continue;

				String ptnrName = (String)alist2.get(0);
				if(ptnrName != null)
					ptnrName = ptnrName.trim();
				String ptnrType = (String)alist2.get(1);
				if(ptnrType != null)
					ptnrType = ptnrType.trim();
				String ptnrStatus = (String)alist2.get(2);
				if(ptnrStatus == null || ptnrStatus.length() == 0)
					continue;

				ptnrStatus = ptnrStatus.trim();
				// The shared test runs first, so a status such as "shared ded" counts as shared.
				// "dedicated" also matches through its "ded" substring. A status that matches
				// neither test is counted nowhere and gets no drilldown entry.
				if(ptnrStatus.equalsIgnoreCase("shared")||ptnrStatus.indexOf("shared")>-1||ptnrStatus.equalsIgnoreCase("share"))
				{
					numShare++;
					ArrayList partnerInfoList = new ArrayList();
					partnerInfoList.add(ptnrName);
					partnerInfoList.add(ptnrType);
					sharedProc_DD.add(partnerInfoList);
				}
				else if(ptnrStatus.equalsIgnoreCase("ded")||ptnrStatus.indexOf("ded")>-1||ptnrStatus.equalsIgnoreCase("dedicated"))
				{
					numDed++;
					ArrayList partnerInfoList = new ArrayList();
					partnerInfoList.add(ptnrName);
					partnerInfoList.add(ptnrType);
					dedicated_DD.add(partnerInfoList);
				}
			}

			measures.add(new Double((double)numShare));
			measures.add(new Double((double)numDed));
			addNewMeasure(measures);
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}
	}

}
