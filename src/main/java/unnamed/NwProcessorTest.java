/*
 * Reports per-processor queue length, context-switch rate, kernel-time percentage and a fourth
 * column value from an SNMP table. The first query only counts rows. The second walks the whole
 * table, whose keys take the form column.index, and each processor index from 1 to that count is
 * matched by scanning those keys. Rate measures need an earlier sample, so the first call stores
 * the raw counters in ht_prev by processor name and reports -1 for them; later calls turn the
 * differences into rates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NwProcessorTest extends EgSnmpGenericTest {

	/**
	 * Maps processor name to a two-item list of the last raw context-switch count and kernel time,
	 * updated in place on each later call.
	 */
	Hashtable ht_prev = new Hashtable();
	boolean b_firstTime = false;

	public NwProcessorTest( String t_node[])
	{
		super(t_node);
		setMeasureCount(4);
		b_firstTime = true;
	}


	public void computeMeasures( Hashtable t_pvTable)
	{
		double d_PctKernel = -1, d_QLen = -1, d_pastPctKernel = 0, d_pastContextSwitches = 0;

		double d_ContextSwitches = -1;
		double d_PctServerTime = -1;
		int    Id;

		ArrayList t_prevValues;


		//-----	Run SNMP command to get info from nwCpuSchedulerInfoTable-------
		if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.27.3.16.1.2") == false)
			return;

		// The row count of the first query decides how many processor indices are looked up below.
		int len = lhs.length;
		if (runSnmpCmdForOid(".1.3.6.1.4.1.23.2.27.3.16.1") == false)
			return;
	 	int size = lhs.length;

		for ( int i = 1; i <= len; ++i )
		{
		    Id = i;
			String Processor = "";
			for (int j = 0; j < size; j++)
			{
				if (lhs[j].equals("2."+Id))
				{
					Processor = rhs[j];
				}
				else
				if (lhs[j].equals("4."+Id))
				{
					try
					{
						d_QLen = Double.parseDouble(rhs[j]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				if (lhs[j].equals("5."+Id))
				{
					try
					{
						d_ContextSwitches = Double.parseDouble(rhs[j]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				if (lhs[j].equals("6."+Id))
				{
					try
					{
						d_PctKernel = Double.parseDouble(rhs[j]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				if (lhs[j].equals("7."+Id))
				{
					try
					{
						d_PctServerTime = Double.parseDouble(rhs[j]);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				} 	
			}
			ArrayList t_CurrMeasures = new ArrayList(4);
			t_CurrMeasures.add(0, new Double(d_QLen));
		 		
		 	if ( b_firstTime )
		 	{
		 		t_CurrMeasures.add(1, new Double(-1));
		 		t_CurrMeasures.add(2, new Double(-1));
		 		
		 		t_prevValues = new ArrayList(2);
		 		
		 		t_prevValues.add(0, new Double(d_ContextSwitches));
		 		t_prevValues.add(1, new Double(d_PctKernel));

		 		ht_prev.put(Processor, t_prevValues);
		 	}
		 	else
		 	{
		 		// get the past values from the Hashtable
		 		t_prevValues = (ArrayList) ht_prev.get(Processor);
		 		// A processor not stored on the first call has no baseline, so it is skipped and
		 		// reports nothing this cycle.
		 		if (t_prevValues == null)
		 			continue;

		 		d_pastContextSwitches = ( (Double) t_prevValues.get(0)).doubleValue();
		 		d_pastPctKernel = ( (Double) t_prevValues.get(1)).doubleValue();

		 		// keep the current values for the next run
		 		t_prevValues.set(0, new Double(d_ContextSwitches));
		 		t_prevValues.set(1, new Double(d_PctKernel));

		 		if ( timeSinceLastTest > 0 )
		 		{
		 			// get the rate of context switches per second
		 			d_ContextSwitches = (d_ContextSwitches - d_pastContextSwitches)/timeSinceLastTest;
			 		// Divide by 10^6 since it is in microseconds
			 		d_PctKernel = ( d_PctKernel - d_pastPctKernel)/1000000.0/timeSinceLastTest * 100.0;
		 		}
		 		else
		 		{
		 			d_ContextSwitches = -1;
		 			d_PctKernel = -1;
		 		}

				// take account of consecutive increments and/or timer going back to 0
				if (d_ContextSwitches < 0)
		 			d_ContextSwitches = -1;
				if (d_PctKernel < 0)
		 			d_PctKernel = -1;
			
		 		t_CurrMeasures.add(1, new Double(d_ContextSwitches) );
			 	t_CurrMeasures.add(2, new Double(d_PctKernel) );
			}

			t_CurrMeasures.add(3, new Double(d_PctServerTime) );
	 	
		 	addNewMeasure("Processor " + Processor, t_CurrMeasures);
		}

		// Cleared only after the loop so every processor gets its baseline on the same first call.
		if ( b_firstTime )
			b_firstTime = false;
	}

	
}
