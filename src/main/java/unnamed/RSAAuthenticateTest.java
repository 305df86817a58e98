package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports per-poll changes in RSA authentication counters. The state between polls is kept in the
 * prev fields, which start at -5 to mark that no sample has been taken yet.
 */
class RSAAuthenticateTest extends EgSnmpGenericTest {
	/*	
		The total number of authentication requests logs. 
				.1.3.6.1.4.1.2197.20.10
		The total number of successful authentications. 
				.1.3.6.1.4.1.2197.20.12
		The total number of failed authentications. 
				.1.3.6.1.4.1.2197.20.14
		Number of times authenticating user was required to enter a new, server-generated PIN because the old PIN was deemed insecure
		(.1.3.6.1.4.1.2197.30.1.9
		Number of times authenticating user was required to advance to the next tokencode because the previous tokencode was deemed insecure. 
		.1.3.6.1.4.1.2197.30.1.10
		Number of times RSA Authentication Manager was halted because critical events occurred
			.1.3.6.1.4.1.2197.30.1.17
		Time stamp of the ACE/Server Configuration record recorded in the database 
		.1.3.6.1.4.1.2197.30.1.6
		Current time on the ACE/Server 
		.1.3.6.1.4.1.2197.30.1.4
		Date and time of last contact by a replica 
		.1.3.6.1.4.1.2197.30.1.8
		Status information about the ACE/Server
		.1.3.6.1.4.1.2197.30.1.2  
	*/
	double prevTotalAuth = -5; 
	double prevSuccessAuth = -5; 
	double prevFailedAuth = -5; 
	double prevNewPinAuth = -5;
	double prevNextTokenAuth = -5; 
	
	public RSAAuthenticateTest(String[] args) {
		super(args);
		super.setMeasureCount(measureCount);
		// Specific initialization.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable args){
	   try {
		double totalAuth =  getMeasure(".1.3.6.1.4.1.2197.20.10.0");
		double successAuth =  getMeasure(".1.3.6.1.4.1.2197.20.12.0");
		double failedAuth =  getMeasure(".1.3.6.1.4.1.2197.20.14.0");
		double newPinAuth =  getMeasure(".1.3.6.1.4.1.2197.30.1.9.0");
		double nextTokenAuth =  getMeasure(".1.3.6.1.4.1.2197.30.1.10.0");
		
		// Deltas against the previous poll; zero until both samples are valid
		double deltaTotal = 0.0; 
		double deltaSuccess = 0.0; 
		double deltaFailed = 0.0; 
		double deltaNewPin = 0.0;
		double deltaNextToken = 0.0; 
		
		if(totalAuth > 0 && prevTotalAuth>0) {
			deltaTotal = totalAuth - prevTotalAuth; 
		}
		if(successAuth > 0 && prevSuccessAuth>0) {
			deltaSuccess = successAuth - prevSuccessAuth; 
		}
		if(failedAuth > 0 && prevFailedAuth >0) {
			deltaFailed = failedAuth - prevFailedAuth; 
		}
		if(newPinAuth > 0  && prevNewPinAuth > 0) {
			deltaNewPin = newPinAuth - prevNewPinAuth;
		}
		if(nextTokenAuth > 0  && prevNextTokenAuth > 0) {
			deltaNextToken = nextTokenAuth - prevNextTokenAuth; 
		}		
				
		double failedPercent = - 5; 
		
		// The failure percent divides the failed delta by the total delta for the same interval.
		// For example, 3 new failures against 600 new requests gives 0.5. It stays -5
		// when the total delta is not positive.
		if(deltaTotal > 0) { 
			failedPercent = (deltaFailed / deltaTotal) * 100;
		}
		ArrayList measureList = new ArrayList();
		measureList.add( new Double(deltaTotal) );
		measureList.add(  new Double(deltaSuccess) );
		measureList.add(  new Double(deltaFailed) );
		measureList.add(  new Double(failedPercent) );
		measureList.add(  new Double(deltaNewPin) );
		measureList.add(  new Double(deltaNextToken) );
		System.out.println("[RSAAuthenticateTest] measureList: " + measureList );
		addNewMeasure(measureList);				
		
		// The previous values are updated only after the measures are added. If an exception
		// happens before this point, the old baseline is kept.
		prevTotalAuth = totalAuth;
		prevSuccessAuth = successAuth;
		prevFailedAuth = failedAuth;
		prevNewPinAuth = newPinAuth;
		prevNextTokenAuth = nextTokenAuth;		
	   } catch(Exception e) {
		e.printStackTrace();
	   }
	}
	
	/**
	 * Returns the last row parsed as a double. It returns -5 when the SNMP call fails, when there
	 * are no rows, or when the value cannot be parsed.
	 */
	public double getMeasure(String oid) {
		boolean onSuccess = runSnmpCmdForOid(oid);
		String strval = "";
		double valToReturn = -5;
		
		if(onSuccess) {
			for(int i=0; i < lhs.length; i++){
				String values = rhs[i];
			
				try {
					valToReturn = Double.parseDouble(values);
				} catch(Exception e) {
					valToReturn = -5;
					e.printStackTrace();
				}
			}
		}
		return valToReturn;
	}	
}
