/*
 * Reads twenty-two SNMP status values, sixteen under one OID branch and six under another. It maps
 * each exact 0.0 to 100.0 and reports all of them as a single ordered row through addNewMeasure.
 * The constructor fixes the measure count at 22 and reads the SNMP port, version and community
 * from the test parameters. Each value comes from getMeasure, which gives -5.0 when the query or
 * the parse fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeSysServiceTest  extends EgSnmpGenericTest{
	/**
	 * Must equal the number of values added to the row in computeMeasures.
	 */
	private static final int Mcafee_SysSer_MEASURE_COUNT = 22;
	public McfeeSysServiceTest(String args[]){
		super(args);
		setMeasureCount(Mcafee_SysSer_MEASURE_COUNT);
		snmpPortNo= getValueForParam( "snmpPort");
		snmpVersion= getValueForParam( "snmpVersion");
		community= getValueForParam( "snmpCommunity"); 
		isNewDynamicInfoTest = true;
	}

	public static void main(String args[]){
		
		String arg[] = {"-host","192.168.8.247", "-port","NULL","snmpPort","161","snmpversion","v1","snmpCommunity","public"};
		
		McfeeSysServiceTest m = new McfeeSysServiceTest(arg);
		Hashtable params =new Hashtable();
	
		m.computeMeasures(params);

		
	}

	public void computeMeasures(Hashtable params) {
		try{
		// The leaf numbers are not contiguous: branch 4 skips 10, 15, 16 and 19 to 21, and branch
		// 5 skips 4.
		double mcRundaemon = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.1.0");
		double mcProcrunning = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.2.0");
		double mcScanner = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.3.0");
		double mcAgent = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.4.0");
		double mcLabelDaemon = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.5.0");
		double mcLabelDriver = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.6.0");
		double mcFileSysScanner = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.7.0");
		double mcBehaviorBlocking = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.8.0");
		double mcActSync = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.9.0");
		double mcOAS = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.11.0");
		double mcAPI = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.12.0");
		double mcPolicyEnc = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.13.0");
		double mcOnAccess = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.14.0");
		double mcEPOBridge = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.17.0");
		double mcPolicyEnforcer = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.18.0");
		double mcSysSvc = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.4.22.0");
		double mcAMSCoreSrvc = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.1.0");
		double mcAMSCoreInstalled = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.2.0");
		double mcAMSCoreEnabled = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.3.0");
		double mcAnplicha = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.5.0");
		double mcAnplicaEnabled = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.6.0");
		double mcRep = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.5.7.0");
		
	
		// The checks run in a different order from the reads, but each of the twenty-two values is
		// checked once. For example, 0.0 becomes 100.0, 1.0 stays 1.0, and -5.0 stays -5.0.
		if(mcRundaemon == 0.0) 
			mcRundaemon = 100.0;
		if(mcProcrunning == 0.0) 
			mcProcrunning = 100.0;
		if(mcScanner == 0.0) 
			mcScanner = 100.0;
		if(mcAgent == 0.0) 
			mcAgent = 100.0;
		if(mcLabelDaemon == 0.0) 
			mcLabelDaemon = 100.0;
		if(mcLabelDriver == 0.0) 
			mcLabelDriver = 100.0;
		if(mcFileSysScanner== 0.0) 
			mcFileSysScanner = 100.0;
		if(mcBehaviorBlocking== 0.0) 
			mcBehaviorBlocking = 100.0;
		if(mcActSync == 0.0) 
			mcActSync = 100.0;
		if(mcOAS == 0.0) 
			mcOAS = 100.0;
		if(mcAPI == 0.0) 
			mcAPI = 100.0;
		if(mcPolicyEnc == 0.0) 
			mcPolicyEnc = 100.0;
		if(mcOnAccess == 0.0) 
			mcOnAccess = 100.0;
		if(mcEPOBridge == 0.0) 
			mcEPOBridge = 100.0;
		if(mcPolicyEnforcer == 0.0) 
			mcPolicyEnforcer = 100.0;
		if(mcSysSvc == 0.0) 
			mcSysSvc = 100.0;
		if(mcAMSCoreSrvc == 0.0) 
			mcAMSCoreSrvc = 100.0;
		if(mcAnplicha == 0.0) 
			mcAnplicha = 100.0;
		if(mcAnplicaEnabled== 0.0) 
			mcAnplicaEnabled = 100.0;
		if(mcRep == 0.0) 
			mcRep = 100.0;
		if(mcAMSCoreInstalled== 0.0) 
			mcAMSCoreInstalled = 100.0;
		if(mcAMSCoreEnabled== 0.0) 
			mcAMSCoreEnabled = 100.0;
	
		
		// The row follows the order of the reads, not the order of the zero checks. Reordering
		// these adds changes which measure each value is reported under.
		ArrayList al_temp =  new ArrayList();
		al_temp.add(new Double(mcRundaemon));
		al_temp.add(new Double( mcProcrunning));
		al_temp.add(new Double( mcScanner));
		al_temp.add(new Double( mcAgent));
		al_temp.add(new Double( mcLabelDaemon));
		al_temp.add(new Double( mcLabelDriver));
		al_temp.add(new Double( mcFileSysScanner));
		al_temp.add(new Double( mcBehaviorBlocking));
		al_temp.add(new Double( mcActSync));
		al_temp.add(new Double( mcOAS));
		al_temp.add(new Double( mcAPI));
		al_temp.add(new Double( mcPolicyEnc));
		al_temp.add(new Double( mcOnAccess));
		al_temp.add(new Double( mcEPOBridge));
		al_temp.add(new Double( mcPolicyEnforcer));
		al_temp.add(new Double( mcSysSvc));
		al_temp.add(new Double( mcAMSCoreSrvc));
		al_temp.add(new Double( mcAMSCoreInstalled));
		al_temp.add(new Double( mcAMSCoreEnabled));
		al_temp.add(new Double( mcAnplicha));
		al_temp.add(new Double( mcAnplicaEnabled));
		al_temp.add(new Double( mcRep));
		
		// Any exception before this point means no row is reported for the poll; the error is only
		// logged.
		addNewMeasure(al_temp);
		}
		catch(Exception e){
			logToErrorFile("Error :",entity+"error occured in computeMeasure" ,e.toString());
			e.printStackTrace();
		}
	}
	
public double getMeasure(String OID ){
	
	boolean gotValue = runSnmpCmdForOid(OID);
	String rhsVal=""; 
	double val = -5.0;
	if(gotValue){
		// The last rhs entry sets the result; a failed SNMP command leaves -5.0.
		for(int i=0;i< lhs.length;i++){
			rhsVal = rhs[i];
			try{
				val = Double.parseDouble(rhsVal);
			}
			catch(Exception e){
				val = -5.0;
				logToErrorFile("Error :",entity+"error occured in getMeasure" ,e.toString());
				e.printStackTrace();
			}
		}
	}
	return val;
}
}
