/*
 * Reads six slot and expansion bay values over SNMP and reports them as one config row. The
 * constructor clears the config flag, takes the SNMP port, version and community from the run
 * parameters, and sets the measure count to six. computeMeasures queries six scalar OIDs through
 * getMeasure and passes the strings, in a fixed order, to addNewMeasure. getMeasure reads the lhs
 * and rhs arrays filled by runSnmpCmdForOid and substitutes "-" for a missing reply, so one empty
 * reply does not stop the others.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************
 Description : This tests config changes of Chassis
 OID:.1.3.6.1.4.1.116.5.52.1.1.2
 *********************************************************************************/

public class HBladeSlotTest_cf extends EgSnmpGenericTest {
	
	public HBladeSlotTest_cf(String [] args) {
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
		setMeasureCount(HBLADESLOTTEST_MEASURECOUNT);
	}

	public static void main(String[] args) {
		 String [] str = {"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		HBladeSlotTest_cf obj=new HBladeSlotTest_cf(str);
		Hashtable ht=new Hashtable();
		obj.computeMeasures(ht);
	}

	
	/**
	 * Six, matching the six values added to measureArr.
	 */
	private static final int HBLADESLOTTEST_MEASURECOUNT=6;
	@Override
	public void computeMeasures(Hashtable ht){
		try {
			String bladeSlotLeftOccup=".1.3.6.1.4.1.116.5.52.1.1.2.1.0";
			String bladeSlotLeftType=".1.3.6.1.4.1.116.5.52.1.1.2.2.0";
			String bladeSlotRightOccup=".1.3.6.1.4.1.116.5.52.1.1.2.3.0";
			String bladeSlotRightType=".1.3.6.1.4.1.116.5.52.1.1.2.4.0";
			String expBaySlotOccup=".1.3.6.1.4.1.116.5.52.1.1.2.5.0";
			// The expansion bay type OID ends in .7.0. The .6.0 OID between it and the occupancy
			// OID is not read here.
			String expBaySlotType=".1.3.6.1.4.1.116.5.52.1.1.2.7.0";
						
			String dispBladeSlotLeftOccup=getMeasure(bladeSlotLeftOccup);
			String dispBladeSlotLeftType=getMeasure(bladeSlotLeftType);
			String dispBladeSlotRightOccup=getMeasure(bladeSlotRightOccup);
			String dispBladeSlotRightType=getMeasure(bladeSlotRightType);
			String dispExpBaySlotOccup=getMeasure(expBaySlotOccup);
			String dispExpBaySlotType=getMeasure(expBaySlotType);
			
			// The values are strings, and their order decides which measure each fills. A "-"
			// marks a reply that was empty or failed.
			ArrayList measureArr = new ArrayList();
			measureArr.add(dispBladeSlotLeftOccup);
			measureArr.add(dispBladeSlotLeftType);
			measureArr.add(dispBladeSlotRightOccup);
			measureArr.add(dispBladeSlotRightType);
			measureArr.add(dispExpBaySlotOccup);
			measureArr.add(dispExpBaySlotType);
			System.out.println(entity+"measureList_config===>,"+measureArr);
			addNewMeasure(measureArr);
		} catch (Exception e) {
			// Only an exception escaping a query or addNewMeasure lands here. Empty replies have
			// already been turned into "-" by getMeasure.
			logToErrorFile("Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	// Returns the value of the last non-dotted result row, or "-" when there is none
	private String getMeasure(String oid){
		String measure=null;
		if(runSnmpCmdForOid(oid)){
			for(int i=0; i<lhs.length; i++){
				// Dotted rows are skipped and the last remaining row wins. If that row's value is
				// blank, "-" replaces any earlier good value.
				if(!lhs[i].startsWith(".")){
					if(rhs[i]!=null && rhs[i].trim().length()>0){
						measure=rhs[i];
					}else{
						measure="-";
					}
				}
			}
		}		
		
		if(measure==null || measure.trim().length()==0){
			measure="-";
		}
		return measure;		
	}
}
