/*
 * Reads nine single values over SNMP, one OID each, and reports them together as one measure row.
 * The constructor sets the measure count to nine and copies the port, version and community
 * parameters into the inherited SNMP fields. computeMeasures calls getMeasure once per OID in a
 * fixed order and passes the list to addNewMeasure. getMeasure reads the inherited lhs and rhs
 * arrays that runSnmpCmdForOid fills.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VrtxSystem_cf extends EgSnmpGenericTest {

  public VrtxSystem_cf( String[] argVector ) {
		super( argVector );
		setMeasureCount( 9 );
		setConfigInfoTestFlag( false );
		snmpPortNo  = getValueForParam( "snmpPort" );	   	
		snmpVersion  = getValueForParam( "snmpVersion" );	
		community  = getValueForParam( "snmpCommunity" );
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable past_data) {

      // System Mesurement 
			String heights        = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.1");
			String widths         = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.2");
			String depths         = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.3");
            String weights        = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.6");
			String cMMs_present   = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.14");
			String servers_Slot   = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.12");
	        String ioModules_Slot = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.13");
            String slots_fixed    = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.50.1.8");
	        String ipKVM_present  = getMeasure(".1.3.6.1.4.1.674.10892.5.1.3.15");
			
			// The order of the adds is the order of the nine measures, and it must match
			// setMeasureCount(9).
			ArrayList measures= new ArrayList();
			
             measures.add(heights);
		     measures.add(widths);
 			 measures.add(depths);			
			 measures.add(weights);
			 measures.add(cMMs_present);
			 measures.add(servers_Slot);
			 measures.add(ioModules_Slot);
			 measures.add(slots_fixed );
			 measures.add( ipKVM_present);
			
			 System.out.println("[VrtxSystem_cf]==>MeasureList"+measures);
			 addNewMeasure(measures);

	}

   private String getMeasure(String snmpOID) {
        
		boolean presence_result = runSnmpCmdForOid(snmpOID);
		String  present_status  = "";
		 if (presence_result) {           
        	 // keeps the value of the last returned row
        	 for (int i=0; i<lhs.length; i++) {					
			    present_status = rhs[i];
             }
		  }
		 
		 // A failed query or an empty value yields "-", so all nine slots are filled and no
		 // position shifts.
		 if( present_status == null || present_status.length() == 0 )
			present_status = "-";
		return present_status;
   }
	
	
	public static void main(String argvmp[]) {
		new VrtxSystem_cf(argvmp).computeMeasures( new Hashtable() );

	}

}
