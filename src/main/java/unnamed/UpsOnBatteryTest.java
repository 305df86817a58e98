/*
 * Reads one SNMP value giving the on-battery reason and reports it as a single measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpsOnBatteryTest extends EgSnmpGenericTest {
  private static String reasonOID = ".1.3.6.1.4.1.318.1.1.1.3.2.5.0";
  	
  private static int numMeasures = 1;

	public UpsOnBatteryTest(String args[]) {
		super(args);
		setMeasureCount(numMeasures);
		System.out.println("[UpsOnBattery_DD] ===> Constructor");
		
	}

	public void computeMeasures(Hashtable measureConfMap) {

	  String unit = "-";
	  int reason = -5;

		try {

		  boolean fResult = runSnmpCmdForOid( reasonOID);
		  if (fResult)      {
		    // Compute the on battery alarm/reason
		    reason = Integer.parseInt( rhs[0].trim() );
		    // Negative codes become -5 and code 9 becomes 100; other codes pass as read. A failed
		    // query leaves -5, while unparseable text throws, so no measure is added.
		    if( reason < 0 ) reason = -5;
		    else if (reason == 9) reason = 100;
		  }

      ArrayList al =  new ArrayList();

      al.add( new Double(reason)) ;

      addNewMeasure( al);
			System.out.println("[UpsOnBatteryTest].computeMeasures() ==>Measures " + al);
		} catch (Exception e) {
			e.printStackTrace();
    }
  }

	public static void main( String args[]) {
		new UpsOnBatteryTest(args).computeMeasures( new Hashtable());	
	}
}
