/*
 * Polls per-module configuration over SNMP and reports one row per switch module. computeMeasures
 * first reads a module count and stops with an info log when it is missing. Otherwise, for each
 * index from 1 to that count, it builds eight OIDs from the index, reads them through getMeasure
 * and passes them to addNewMeasure under a "Switch Module-N" label. The constructor sets the
 * config flag and reads the SNMP port, version and community from the run parameters. getMeasure
 * turns an empty or failed reply into "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/********************************************************************************
 Description : This code is  for Config Polling
 *********************************************************************************/

public class HBladeSModTest_cf extends EgSnmpGenericTest {
	
	public HBladeSModTest_cf(String [] args) {
		super(args);
		setConfigInfoTestFlag(true);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
        community=getValueForParam("snmpCommunity");
		setMeasureCount(HBLADESMODTEST_MEASURECOUNT);
	}

	public static void main(String[] args) {					
		 String [] str = {"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		 HBladeSModTest_cf obj=new HBladeSModTest_cf(str);
			Hashtable ht=new Hashtable();
			obj.computeMeasures(ht);
	}

	
	private static final int HBLADESMODTEST_MEASURECOUNT=9;
	@Override
	public void computeMeasures(Hashtable ht){
		try {
			String numSwMod=".1.3.6.1.4.1.116.5.52.1.1.2.3.0";
			int numSwMo=0;
			ArrayList measureList=new ArrayList();
			
			String numSwModdata=getMeasure(numSwMod);
			// The "-" check is needed because getMeasure returns "-" rather than null when there
			// is no data. Without it, parseInt below would throw and the run would end in the
			// catch block.
			if(numSwModdata==null || numSwModdata.trim().length()==0 || numSwModdata.trim().equalsIgnoreCase("-")){
				logToErrorFile("Info:",entity+",No data available for Info",targetHost);
				return;
			}

			
			// A non-numeric count throws NumberFormatException, which the catch logs. A count of
			// zero or less runs no iterations.
			numSwMo=Integer.parseInt(numSwModdata);
			
			// Module indices start at 1. With a count of 3 the loop queries modules 1, 2 and 3,
			// and the MAC address OID for module 2 ends in .2.3.2.1.1.0.
			for(int i=1;i<=numSwMo;i++){
				String bladeBayNo="";
				String macAddress=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.1.0";
				String firmwareRevisionNo=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.2.0";
				String maxSpeed=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.3.0";
				String operationalType=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.4.0";
				String productId=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.5.0";
				String productName=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.6.0";
				String serialNo=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".1.20.1.0";
				String switchModIdentity=".1.3.6.1.4.1.116.5.52.1.2.3."+i+".2.1.0";
				
				String dispMacAddress=getMeasure(macAddress);
				String dispFirmwareRevisionNo=getMeasure(firmwareRevisionNo);
				String dispMaxSpeed=getMeasure(maxSpeed);
				String dispOperationalType=getMeasure(operationalType);
				String dispProductId=getMeasure(productId);
				String dispProductName=getMeasure(productName);
				String dispSerialNo=getMeasure(serialNo);
				String dispSwitchModIdentity=getMeasure(switchModIdentity);
				
				String sbModuleType="Switch Module-"+i;
				
				// Each module gets a new list, so values from the previous module are not carried
				// into the next row.
				measureList=new ArrayList();
				measureList.add(dispMacAddress);
				measureList.add(dispFirmwareRevisionNo);
				measureList.add(dispMaxSpeed);
				measureList.add(dispOperationalType);
				measureList.add(dispProductId);
				measureList.add(dispProductName);
				measureList.add(dispSerialNo);
				measureList.add(dispSwitchModIdentity);
				
				addNewMeasure(sbModuleType,measureList);
			}
		} catch (Exception e) {
			// An exception for any module stops the loop, so later modules get no row in this run.
			logToErrorFile("Error:",entity+",Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}

	// Returns the value of the last non-dotted result row, or "-" when there is none
	private String getMeasure(String oid){
		String measure=null;
		if(runSnmpCmdForOid(oid)){
			for(int i=0; i<lhs.length; i++){
				// Dotted left-hand rows are ignored and the last remaining row wins. An empty
				// value in that row becomes "-".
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
