/*
 * Reports size and space measures for each volume found in one SNMP table walk, keyed by volume
 * name. Rows are kept in a table by their column.index key, and the rows of column 1 supply the
 * indices to look up.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NwVolumeSpaceTest extends EgSnmpGenericTest {

    /**
     * Divides the table's kilobyte values into gigabytes.
     */
    private static final int KBtoGB = 1048576; // 1024 * 1024

	public NwVolumeSpaceTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(4);
	}


	public void computeMeasures( Hashtable t_pvTable)
	{
		ArrayList indices = null;

		try
		{
			//-----	Run SNMP command to get info from nwVolumeTable-------
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.14.1") == false)
				return;

	 		int len = lhs.length;
	 		Hashtable volume = new Hashtable(len);

	 		indices = new ArrayList();
		 	for (int i = 0; i < lhs.length; i++)
		 	{
		 		if (lhs[i].startsWith("1."))
		 			indices.add(rhs[i]);
		 		volume.put(lhs[i], rhs[i]);
			}


		 	// We are interested only in the rows where the return data
		 	// is an index to some volume (column 1)
		 	for (int i = 0; i < indices.size(); i++)
		 	{
		 		String t_index = (String)indices.get(i);

		 		String volName = (String)volume.get("2." + t_index);

		 		ArrayList t_Measures = new ArrayList(2);

				double d_Total = 0, d_PctUsed = 0, d_Used = 0, d_Left = 0;
				d_Total = Double.parseDouble((String)volume.get("3." + t_index));
				d_Used = Double.parseDouble((String)volume.get("4." + t_index));
				d_Left = Double.parseDouble((String)volume.get("5." + t_index));
				// Percentage of the total not covered by the column 4 value, e.g. total 1000 and
				// column 4 of 250 give 75; a zero total leaves it at 0.
				if (d_Total > 0.0)
					d_PctUsed = (d_Total - d_Used) * 100/d_Total;

				t_Measures.add(0, new Double(d_Total/KBtoGB));
				t_Measures.add(1, new Double(d_PctUsed));
				t_Measures.add(2, new Double(d_Used/KBtoGB));
				t_Measures.add(3, new Double(d_Left/KBtoGB));
	
				addNewMeasure( volName, t_Measures );
			}
		}
		catch ( Exception e)
		{
			// One unparsable or missing value ends the loop, so later volumes go unreported this
			// cycle.
			e.printStackTrace();
		}
	}

	
}
