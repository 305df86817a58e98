/*
 * Turns the per-partition statistics gathered by getTheMeasures into one five-value measure for
 * each partition of this host and port. Matching entries are first flattened into "name,stats"
 * strings, then split on commas and converted to numbers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class PartitionStatTest extends BaseClass4BESTests
{

	public PartitionStatTest(String[] arguments)
	{
		super(arguments);
		setMeasureCount(5);
	}

	public void computeMeasures(Hashtable params)
	{
		getTheMeasures();
		String portNo = this.portNo;
		String partStatsKey = targetHost + "-" + portNo;

		// keys are host-port-partition; keep only this host and port
		Vector aVector = new Vector();
		Enumeration partstatEnum = partitionStatistics.keys();
		while (partstatEnum.hasMoreElements())
		{
			String statsKey = (String)partstatEnum.nextElement();
			// A partition name that contains "-" is dropped.
			if(!statsKey.startsWith(partStatsKey + "-"))
				continue;
			// For host h1 and port 9000, the key h1-9000-P1 gives the partition P1.
			String partName = statsKey.substring(partStatsKey.length() + 1);
			if(partName.length() > 0 && partName.indexOf('-') < 0)
			{
				Object statistics = partitionStatistics.get(statsKey);
				aVector.add(partName+","+statistics);
			}
		}

		Enumeration tokenEnum = aVector.elements();
		while(tokenEnum.hasMoreElements())
		{
			ArrayList pStatDetails = new ArrayList();

			String partStats = (String)tokenEnum.nextElement();

			StringTokenizer valueToken = new StringTokenizer(partStats,",");

			String value = null;
			// Only a name plus exactly five values is used. StringTokenizer skips empty fields, so
			// a blank value or a comma inside the name changes the count and the row is dropped.
			if(valueToken.countTokens() != 6)
				continue;


			String partName = valueToken.nextToken();
			// The first three values go through convertToMBs and the last two through
			// convertToDouble, in this fixed order.
			pStatDetails.add(new Double(convertToMBs(valueToken.nextToken())));
			pStatDetails.add(new Double(convertToMBs(valueToken.nextToken())));
			pStatDetails.add(new Double(convertToMBs(valueToken.nextToken())));
			pStatDetails.add(new Double(convertToDouble(valueToken.nextToken())));
			pStatDetails.add(new Double(convertToDouble(valueToken.nextToken())));

		   addNewMeasure(partName,pStatDetails);
		}


	}
}
