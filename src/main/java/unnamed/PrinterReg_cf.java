/*
 * Calls the inherited computeValues and, only when it returns true, passes the results to
 * addMeasuresToTable under "PRINTER"; the constructor sets three measures and the
 * configuration-info flag.
 */
package unnamed;

import java.util.Hashtable;

public class PrinterReg_cf extends EgRegBase
{	
	private int measureCount = 3; 
	
	public PrinterReg_cf(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
	

	public void computeMeasures(Hashtable oh_target)
	{
		if (!computeValues())
			return;
		
		addMeasuresToTable("PRINTER");
	}
	
		
public static void main(String args[])
 {

       	PrinterReg_cf test_object = new PrinterReg_cf(args);
	//Enter the argument of the compute measures which stores the hashtable
	test_object.computeMeasures(new Hashtable());

 }

}
