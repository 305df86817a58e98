/*
 * Reads two single SNMP values and converts each to megabytes when it is positive. It reports four
 * numbers as one measure: the first value, the second, their difference, and the second as a
 * percentage of the first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LtmMemoryTest extends EgSnmpGenericTest {

	/**
	 * 1048576 bytes per megabyte.
	 */
	private double bytesToMB = 1024 * 1024;

	public LtmMemoryTest(String args[]) {
		super(args);
		snmpPortNo = getValueForParam( "snmpPort" );	
		snmpVersion = getValueForParam( "snmpVersion" );	
		community = getValueForParam( "snmpCommunity" );
		setMeasureCount( 4 );
		isNewDynamicInfoTest = true;
	}

	

	
	public void computeMeasures( Hashtable params ) {

		double maxval = getMeasure(".1.3.6.1.4.1.3375.2.1.7.4.2.1.2");	
		double minval = getMeasure(".1.3.6.1.4.1.3375.2.1.7.4.2.1.3");			
		double freeVal = -5;
		double utilVal = -5;
		if(maxval > 0){
			maxval = maxval / bytesToMB;
		}
		if(minval > 0){
			minval = minval / bytesToMB;
		}
		
		// Example: 4096 MB and 1024 MB give a difference of 3072 and a percentage of 25.
		if(maxval >= 0 && minval >= 0){
			freeVal = maxval - minval;
		}
		if(maxval > 0){
			utilVal = (minval/maxval)*100;			
		}		
		
		ArrayList alist = new ArrayList();
		alist.add(new Double(maxval));
		alist.add(new Double(minval));
		alist.add(new Double(freeVal));
		alist.add(new Double(utilVal));

		System.out.println("[LtmMemoryTest]:Non Info====================>"+alist);
		addNewMeasure(alist);
	}

	/**
	 * Returns the parsed rhs of the last returned entry. It returns -5 when the walk fails,
	 * returns no entries, or the last value does not parse.
	 */
	public double getMeasure(String oid){
		boolean execSucess =  runSnmpCmdForOid(oid);
		String key = "";
		String val = "";
		double value = -5;
		if(execSucess)
		{
			for(int i=0;i<lhs.length;i++)
			{					
				val = rhs[i];
				try{
				value = Double.parseDouble(val);}catch(Exception e){value = -5; e.printStackTrace();}
			}
		}
		return value;
	}

	
	
}
