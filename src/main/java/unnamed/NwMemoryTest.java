package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Four memory measures, all converted to MB.
 */
public class NwMemoryTest extends EgSnmpGenericTest {

	public NwMemoryTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(4);
	}


	public void computeMeasures( Hashtable t_pvTable)
	{
		double d_Total = 0, d_RealUsed = 0, d_RealUnused = 0, d_VirtUsed = 0;
		int allocUnit=0, vallocUnit=0;
		try
		{
			//-----	Run SNMP command twice - once each for each table. -------
			if (runSnmpCmdForOid(".1.3.6.1.2.1.25.2.3.1.4") == false)
				return;
			// rhs[2] is allocation unit for real memory, 
			// rhs[5] is allocation unit for virtual memory
		 	allocUnit = Integer.parseInt(rhs[2]);
		 		
		 	// Both walks are read by fixed row position (2 to 5), so they must return their rows
		 	// in the same order.
		 	vallocUnit = Integer.parseInt(rhs[5]);
		 	
			if (runSnmpCmdForOid(".1.3.6.1.2.1.25.2.3.1.6") == false)
				return;
			// rhs[2] is the total real memory
			// rhs[3] is the real memory used
			// rhs[4] is the real memory unused
			// rhs[5] is the virtual memory used

		 	d_Total = Double.parseDouble(rhs[2]);
		 	d_RealUsed = Double.parseDouble(rhs[3]);
		 	d_RealUnused = Double.parseDouble(rhs[4]);
		 	d_VirtUsed = Double.parseDouble(rhs[5]);

			   // Allocation units are in bytes. Translate 
			   // into MB units.
			  int mb = 1024*1024; // 1048576;
			  // Units times allocation unit gives bytes. For example, 262144 units of 4096 bytes
			  // is 1024 MB. The arithmetic is done in double, so the int product cannot overflow.
			  d_Total = d_Total * allocUnit/(mb);
			  
			  d_RealUsed = d_RealUsed * allocUnit/mb;
			  d_RealUnused = d_RealUnused * allocUnit/mb;
			  d_VirtUsed = d_VirtUsed * vallocUnit/mb;

			ArrayList t_Measures = new ArrayList(4);
			t_Measures.add(0, new Double(d_Total));
			t_Measures.add(1, new Double(d_RealUsed));
			t_Measures.add(2, new Double(d_RealUnused));
			t_Measures.add(3, new Double(d_VirtUsed));
	
			addNewMeasure( t_Measures );
		}
		catch( Exception e)
		{
			// Any failure skips the whole measure set, because addNewMeasure is inside the try.
			e.printStackTrace();
		}
	}

	
}
