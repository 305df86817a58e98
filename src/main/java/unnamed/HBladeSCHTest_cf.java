/*
 * Reads five scalar chassis values over SNMP and reports them as one config row. The constructor
 * takes the SNMP port, version and community from the run parameters and sets the measure count to
 * five. computeMeasures queries each OID through getMeasure, maps the numeric chassis type to a
 * label, and passes the five strings in a fixed order to addNewMeasure. getMeasure reads the lhs
 * and rhs arrays left by runSnmpCmdForOid, so each reply must be read before the next query runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************
 Description : -This tests config changes of Chassis
 OID:.1.3.6.1.4.1.116.5.52.1.1.1
 *********************************************************************************/

public class HBladeSCHTest_cf extends EgSnmpGenericTest {
	
	public HBladeSCHTest_cf(String [] args) {
		super(args);
		setConfigInfoTestFlag(false);		
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
		setMeasureCount(HBLADESCHTEST_MEASURE);
	}

	public static void main(String[] args) {
		 String [] str = {"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		HBladeSCHTest_cf obj=new HBladeSCHTest_cf(str);
		Hashtable ht=new Hashtable();
		obj.computeMeasures(ht);
	}

	
	/**
	 * Must equal the number of values added to measureArr below, which is five.
	 */
	private static final int HBLADESCHTEST_MEASURE=5;
	@Override
	public void computeMeasures(Hashtable ht){
		try {
			String chassisRevNo=".1.3.6.1.4.1.116.5.52.1.1.1.2.0";
			String  bladeBayNo=".1.3.6.1.4.1.116.5.52.1.1.1.4.0";
			String bladeBayOccCount=".1.3.6.1.4.1.116.5.52.1.1.1.5.0";
			String chassisName=".1.3.6.1.4.1.116.5.52.1.1.1.3.0";
			String chassisType=".1.3.6.1.4.1.116.5.52.1.1.1.1.0";
			
			String dispChassisRevNo=getMeasure(chassisRevNo);
			String dispBladeBayNo=getMeasure(bladeBayNo);
			String dispBladeBayOccCount=getMeasure(bladeBayOccCount);
			String dispChassisName=getMeasure(chassisName);
			String dispChassisTypesssis=getMeasure(chassisType);
			String dispChassisType="-";
			
			// Only the trimmed codes 1, 2 and 3 get a label. Any other reply, including the "-"
			// placeholder from getMeasure, leaves the type as "-".
			if(dispChassisTypesssis.trim().equals("1")){
				dispChassisType="Rackmount";
			}else if(dispChassisTypesssis.trim().equals("2")){
				dispChassisType="Blade";
			}else if(dispChassisTypesssis.trim().equals("3")){
				dispChassisType="Tower";
			}
			
			// The order of the adds decides which measure each value fills, so keep it in step
			// with the count.
			ArrayList measureArr = new ArrayList();
			measureArr.add(dispChassisRevNo);
			measureArr.add(dispBladeBayNo);
			measureArr.add(dispBladeBayOccCount);
			measureArr.add(dispChassisName);
			measureArr.add(dispChassisType);
			addNewMeasure(measureArr);
		} catch (Exception e) {
			// A failure in any query or in addNewMeasure is logged and printed here, and the
			// exception is not rethrown.
			logToErrorFile("Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	// Returns the value of the last non-dotted result row, or "-" when there is none
	private String getMeasure(String oid){
		String measure=null;
		if(runSnmpCmdForOid(oid)){
			for(int i=0; i<lhs.length; i++){
				// Rows whose left side starts with a dot are skipped. When several rows remain,
				// each later one overwrites the result, so rows A then B give B.
				if(!lhs[i].startsWith(".")){
					if(rhs[i]!=null && rhs[i].trim().length()>0){
						measure=rhs[i];
					}else{
						measure="-";
					}
				}
			}
		}		
		
		// Covers a failed command or a reply with only dotted rows, so callers never get null.
		if(measure==null || measure.trim().length()==0){
			measure="-";
		}
		return measure;		
	}
}
