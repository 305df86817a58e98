/*
 * Reads one SNMP OID and reports its first returned value as a single measure. A row that is
 * absent or unparsable gives -5, and a failed SNMP command adds no measurement.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FnSessionTest extends EgSnmpGenericTest {

	private static String sesoid = ".1.3.6.1.4.1.12356.1.10";
	
	private static int numMeasures = 1;

	public FnSessionTest(String [] args){
		super(args);	
		setMeasureCount(numMeasures);
	}
	
	private double getValue(String hstr)
	{
		// -5 marks a value that could not be parsed.
		double hav = -5;
		try
		{
			hav = Double.parseDouble(hstr);
		}catch(Exception e){}
		return hav;		
	}
	
	public void computeMeasures(Hashtable table){
		
		double sesv =-5;
		boolean result = runSnmpCmdForOid(sesoid);
		if(result)
		{
			if(lhs != null && lhs.length > 0)
			{
				sesv =  getValue(rhs[0]);
			}
		
			ArrayList toBeAdded = new ArrayList();
		
			toBeAdded.add(new Double(sesv));
		
			addNewMeasure(toBeAdded);
		}

	}
	
}
