/*
 * Samples six SNMP values in one pass and reports them as a single measure row. The first four are
 * cumulative counters, turned into per-second rates against the readings kept from the previous
 * call. The last two are reported as read. A failed SNMP query returns early and reports nothing,
 * while a parse exception stops reading but still reports, leaving unread values at -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NwFileSystemTest extends EgSnmpGenericTest {

	/**
	 * Last raw counter readings, one slot per rate measure in the order read, write, device I/O,
	 * vnode ops; they start at 0, so the first rate spans the whole counter value.
	 */
	double d_prev[] = { 0.0, 0.0, 0.0, 0.0};	// Prev Measures
	boolean b_firstTime = false;

	public NwFileSystemTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(6);
		b_firstTime = true;
	}


	public void computeMeasures( Hashtable t_pvTable)
	{
		double d_read = -1, d_write = -1, d_deviceio = -1, d_vnodeops = -1;
		double d_workingCache = -1, d_fileCache = -1;

		try
		{
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.1") == false)
				return;
			d_read = Double.parseDouble(rhs[0]);
			// Rate is (current - previous) / elapsed time, e.g. 1600 after 1000 over 60 gives 10
			// per second; a non-positive elapsed time gives -1, as does a counter that went
			// backwards.
			if(timeSinceLastTest > 0)
		 		d_read = ( d_read - d_prev[0] )/timeSinceLastTest;
		 	else
		 		d_read = -1;
			if(d_read < 0)
				d_read = -1;
			// The raw value is parsed again because d_read now holds the rate, and it is stored
			// only after the rate is worked out so the next call compares against it.
			d_prev[0] = Double.parseDouble(rhs[0]);

		 	
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.2") == false)
				return;
			d_write = Double.parseDouble(rhs[0]);
			if(timeSinceLastTest > 0)
		 		d_write = ( d_write - d_prev[1] )/timeSinceLastTest;
		 	else
		 		d_write = -1;
		 	if(d_write < 0)
		 		d_write = -1;
			d_prev[1] = Double.parseDouble(rhs[0]);

		 	
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.3") == false)
				return;
			d_deviceio = Double.parseDouble(rhs[0]);
			if(timeSinceLastTest > 0)
		 		d_deviceio = ( d_deviceio - d_prev[2] )/timeSinceLastTest;
		 	else
		 		d_deviceio = -1;
		 	if(d_deviceio < 0)
		 		d_deviceio = -1;
			d_prev[2] = Double.parseDouble(rhs[0]);

		 	
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.4") == false)
				return;
			d_vnodeops = Double.parseDouble(rhs[0]);
			if(timeSinceLastTest > 0)
		 		d_vnodeops = ( d_vnodeops - d_prev[3] )/timeSinceLastTest;
		 	else
		 		d_vnodeops = -1;
		 	if(d_vnodeops < 0)
		 		d_vnodeops = -1;
			d_prev[3] = Double.parseDouble(rhs[0]);



			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.7") == false)
				return;
			d_workingCache = Double.parseDouble(rhs[0]);
		
		
			if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.28.2.9") == false)
				return;
			d_fileCache = Double.parseDouble(rhs[0]);

			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if (b_firstTime)
		{
			b_firstTime = false;
		}
		
		// Add the measure values
		ArrayList t_Measures = new ArrayList(6);
		t_Measures.add(0, new Double(d_read));
		t_Measures.add(1, new Double(d_write));
		t_Measures.add(2, new Double(d_deviceio));
		t_Measures.add(3, new Double(d_vnodeops));
		t_Measures.add(4, new Double(d_workingCache));
		t_Measures.add(5, new Double(d_fileCache));

		addNewMeasure( t_Measures );
	}

	
}
