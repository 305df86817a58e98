/*
 * Reads four text values over SNMP and reports them as one configuration row in a fixed order.
 * Each value is taken from the rows whose left-hand side does not start with a dot, and "-" stands
 * in for any value that is blank or missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanSysTest_cf extends EgSnmpGenericTest{

	/**
	 * Matches the four values added in computeMeasures.
	 */
	private static final int PANSYSTEST_MEASURECOUNT = 4;

	public PanSysTest_cf(String[] args) {
//		To collect system specific information using snmp.
		super(args);		
		/*	Config is to be set depends on the test is Perfmon or ConfigInfo. */
		setConfigInfoTestFlag(false);
		snmpPortNo  = getValueForParam("snmpPort");		 
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		setMeasureCount(PANSYSTEST_MEASURECOUNT);
	}

	public static void main(String[] args) {
		String[] args1 = {"-host","192.168.8.247","-port" ,"NULL","-snmpPort","161",
				"-snmpVersion","v1","-snmpCommunity","public"};
		Hashtable t = new Hashtable();
		new PanSysTest_cf(args1).computeMeasures(t);
	}
	
	public void computeMeasures(Hashtable paramTable) {
		try{
			String operationalModeValue = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.1.0");
			String VPNSessionCount = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.2.0");
			String ActivePDFCount = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.3.0");
			String WildfireUploadCount = getMeasure(".1.3.6.1.4.1.25461.2.1.2.2.1.0");
			ArrayList infoValues = new ArrayList();
			infoValues.add(operationalModeValue);
			infoValues.add(VPNSessionCount);
			infoValues.add(ActivePDFCount);
			infoValues.add(WildfireUploadCount);
			addNewMeasure(infoValues);
		}catch(Exception e){
			logToErrorFile("Error:", entity+",error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * Rows whose lhs starts with a dot are skipped and the last other row wins; a blank value
	 * there becomes "-".
	 */
	private String getMeasure(String oid) {
		String panOperationMode = null;
		String outputStringValue=null;
		boolean metricExists = runSnmpCmdForOid(oid);
		if(metricExists){
			for(int i=0;i<lhs.length;i++){
				boolean startsWithDot = lhs[i].startsWith(".");
				if(!startsWithDot){
					outputStringValue = rhs[i];
					if(outputStringValue!=null && outputStringValue.trim().length()>0){
						panOperationMode = outputStringValue;
					}else{
						panOperationMode = "-";
					}
				}
			}
		}
		// Also covers a failed SNMP call or one with no usable row.
		if (panOperationMode == null  ||  panOperationMode.trim().length() == 0) {
			panOperationMode = "-";
		}
		return panOperationMode;
	}

}
