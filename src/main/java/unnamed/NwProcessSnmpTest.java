package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NwProcessSnmpTest extends EgSnmpGenericTest {

	public NwProcessSnmpTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(2);
	}

	public void computeMeasures( Hashtable t_pvTable)
	{
		int procCount = 0;
		double procMemory = 0, memPercent = 0;

		// Falls back to Process_name when Process is not set.
		String process = getValueForParam("Process");
		if (process == null)
			process = getValueForParam("Process_name");

		ArrayList t_indices = new ArrayList();

		//-----	Run SNMP command to get info from nwServerProcessesInfoTable-------
		if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.9.1.1.2") == false)
			return;
	 	// Get process indices that match the process name
	 	int len = rhs.length;
	 	for (int i = 0; i < len; ++i)
	 	{
	 		// Names are matched case-insensitively after trimming. lhs[i] is the row index used
	 		// below to build each process's OID.
	 		if (rhs[i].trim().equalsIgnoreCase(process))
	 			t_indices.add(lhs[i]);
	 	}

	 	procCount = t_indices.size();

	 	// For each such process, get the memory use
	 	int siz = t_indices.size();
		for (int i = 0; i < siz; i++)
		{
	 		if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.9.1.1.4." + (String)t_indices.get(i)) == false)
				continue;
			try
			{
				// The SNMP data will be the memory use in KB
				procMemory += Double.parseDouble(rhs[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (siz > 0 && runSnmpCmdForOid(".1.3.6.1.2.1.25.2.2"))
		{
			// Get the process memory's share of the physical memory (both in KB)
			try
			{
				// For example, 51200 KB of 1048576 KB is about 4.88%. With no matching process
				// this stays 0.
				memPercent = procMemory;
				memPercent = memPercent/Double.parseDouble(rhs[0]);
				memPercent *= 100;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		ArrayList t_Measures = new ArrayList(2);
		t_Measures.add(0, new Double(procCount));
		t_Measures.add(1, new Double(memPercent));
		addNewMeasure( process, t_Measures);
	}

	
}
