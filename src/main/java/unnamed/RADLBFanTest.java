/*
 * Reads one SNMP value at a fixed OID and reports it as the single measure, using the port,
 * version and community given as parameters. getMeasure runs the query and parses the right-hand
 * value of each returned line, keeping the last one. A failed query or a non-number gives -5.
 * computeMeasures then maps zero or less to -5 and a value of 2 to 4.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class RADLBFanTest extends EgSnmpGenericTest {

	private static final int RADLBFANTEST_MEASURECOUNT = 1;
	
	public RADLBFanTest( String[] args){
		super(args);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		setMeasureCount( RADLBFANTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
		
	}
	
	public void computeMeasures( Hashtable ht){
		try {						
			double measureValue = getMeasure(".1.3.6.1.4.1.1872.2.5.1.3.1.4");
			
			// The -5 check runs first, so a failed read stays -5 and is not touched by the mapping
			// of 2 to 4.
			if( measureValue <= 0 ) measureValue = -5;
			if(measureValue == 2) measureValue = 4;

			// ADD ALL MEASURES
			ArrayList al_measureObj_al = new ArrayList();
			al_measureObj_al.add(new Double(measureValue));
			System.out.println(entity+",measureList====>"+al_measureObj_al);	
			
			addNewMeasure( al_measureObj_al);
		} catch ( Exception ex) {
		    logToErrorFile("Error:",entity+",error occur in computeMeasure",ex.toString());
		    ex.printStackTrace();
		}
	}
	
	private double getMeasure(String command){
		boolean rc = runSnmpCmdForOid( command );
		String measValue = "";
		double retVal = -5;
		if(rc){
			// lhs and rhs are filled by runSnmpCmdForOid. retVal is overwritten on every line, so
			// only the last line's value, or -5 if it fails to parse, is returned.
			for( int eachLine = 0; eachLine < lhs.length; eachLine++){
				measValue = rhs[eachLine];	
				try {
					retVal = Double.parseDouble(measValue);
				} catch(Exception e) { 
					retVal = -5;
					System.out.println(entity+",Exception occur in getMeasures " +e.toString() +",for targetHost-"+targetHost);	
				}
			}
		}	
		return retVal;
	}	
	public static void main(String args[]){
		RADLBFanTest fanTest = new RADLBFanTest(args);
		try {
			fanTest.computeMeasures(new Hashtable());
		} catch (Exception me) {
			me.printStackTrace();
		}
	}
}
