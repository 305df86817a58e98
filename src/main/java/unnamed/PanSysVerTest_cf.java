/*
 * Reads seven text values over SNMP and reports them as one configuration row, in the order they
 * are fetched. Each value comes from the last row whose left-hand side does not start with a dot;
 * a blank value, or no such row at all, becomes "-". An exception during the reads is logged and
 * printed, and no row is reported for that run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PanSysVerTest_cf extends EgSnmpGenericTest{

	/**
	 * Matches the seven values added in computeMeasures.
	 */
	private static final int PANSYSVERTEST_MEASURECOUNT = 7;

	public PanSysVerTest_cf(String[] args) {
//		To collect system version information using snmp.
		super(args);		
		/*	Config must be set depends on the test is Perfmon or ConfigInfo. */
		setConfigInfoTestFlag(false);
		snmpPortNo  = getValueForParam("snmpPort");		 
		snmpVersion = getValueForParam("snmpVersion");		
		community = getValueForParam("snmpCommunity");
		setMeasureCount(PANSYSVERTEST_MEASURECOUNT);
	}
	
	public static void main(String[] args) {
		String[] args1 = {"-host","192.168.8.247","-port" ,"NULL","-snmpPort","161",
				"-snmpVersion","v1","-snmpCommunity","public"};
		Hashtable t = new Hashtable();
		new PanSysVerTest_cf(args1).computeMeasures(t);
	}
	public void computeMeasures(Hashtable paramTable) {
		try{
			String VersionInfo = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.7.0");
			String AppVersion = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.8.0");
			String AppVersion_Cfg_Date = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.9.0");
			String AvDownloadVersion = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.6.0");
			String AvDownload_UpTime = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.10.0");
			String GbDownloadVersion = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.15.0");
			String GbDownload_UpTime = getMeasure(".1.3.6.1.4.1.25461.2.1.2.1.17.0");

			// The list order is the measure order, so a new value must go at the matching position
			// and the count above must change with it.
			ArrayList infoValues = new ArrayList();
			infoValues.add(VersionInfo);
			infoValues.add(AppVersion);
			infoValues.add(AppVersion_Cfg_Date);
			infoValues.add(AvDownloadVersion);
			infoValues.add(AvDownload_UpTime);
			infoValues.add(GbDownloadVersion);
			infoValues.add(GbDownload_UpTime);
			addNewMeasure(infoValues);
		}catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in the computeMeasure", e.toString());
			e.printStackTrace();
		}
	}

	
	/**
	 * Rows whose lhs starts with a dot are skipped, and each remaining row overwrites the result,
	 * so only the last one counts.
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
