/*
 * Reports availability 1 when an SNMP walk of coverOID returns at least one row, and 0 otherwise;
 * only whether lhs has entries decides this, not the walk's boolean result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PrinterTest extends EgSnmpGenericTest
{
	private String coverOID =".1.3.6.1.2.1.43.5.1.1";	
	private double availability = 0.0;
	private String comString = null;
	public PrinterTest(String args[])
	{
		super(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable oh_target)
	{
		boolean status = runSnmpCmdForOid(coverOID);
		if(lhs != null && lhs.length >0)
			availability= 1; 
		else
			availability = 0;
		
		ArrayList measure = new ArrayList();
		measure.add(new Double(availability));
		addNewMeasure(measure);
	}
}
