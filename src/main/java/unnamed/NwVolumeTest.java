/*
 * Reports, for each volume named in one SNMP table walk, a percentage worked out from columns 3
 * and 4, along with the column 5 value as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NwVolumeTest extends EgSnmpGenericTest {

	public NwVolumeTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(2);
	}


	public void computeMeasures( Hashtable t_pvTable)
	{
		try
		{
			//-----	Run SNMP command to get info from nwVolumeTable-------
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.14.1") == false)
				return;
			// rhs[0] will be the index, the rest will be nwVolInfo

	 		int len = lhs.length;

			Hashtable volume = new Hashtable(len);

		 	for (int i = 0; i < lhs.length; i++)
		 	{
		 		volume.put(lhs[i], rhs[i]);
		 	}

		 	for (int k = 0; k < lhs.length; ++k)
		 	{
		 		// Column 2 rows carry the volume names, so they drive the loop; substring(2)
		 		// strips the "2." prefix to leave the index.
		 		if (!lhs[k].startsWith("2."))
		 			continue;
		 		String i = lhs[k].substring(2);
		 		String volName = (String)volume.get("2." + i);

				ArrayList t_Measures = new ArrayList(2);

				double d_Total = 0, d_PctUsed = 0;
				d_Total = Double.parseDouble((String)volume.get("3." + i));
				d_PctUsed = Double.parseDouble((String)volume.get("4." + i));
				// E.g. column 3 of 200 and column 4 of 50 give 75; a zero total yields a
				// non-finite double rather than an exception.
				d_PctUsed = (d_Total - d_PctUsed)* 100/d_Total;

				t_Measures.add(0, new Double(d_PctUsed));
				t_Measures.add(1, new Double((String)volume.get("5." + i)));
	
				addNewMeasure( volName, t_Measures );
			}
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
	}

	
}
