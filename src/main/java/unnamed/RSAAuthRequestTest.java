package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports RSA server times, status and the halt count as raw values read over SNMP.
 */
class RSAAuthRequestTest extends EgSnmpGenericTest {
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
						
	public RSAAuthRequestTest(String[] args) {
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
		// Each OID ends in ".0" to address the scalar instance. A failed SNMP read comes back as
		// the string "-5".
		String currentTime =  getMeasure(".1.3.6.1.4.1.2197.30.1.4.0");
		String lastContact =  getMeasure(".1.3.6.1.4.1.2197.30.1.8.0");
		String configTime =  getMeasure(".1.3.6.1.4.1.2197.30.1.6.0");
		String status =  getMeasure(".1.3.6.1.4.1.2197.30.1.2.0");
		String logEntry =  getMeasure(".1.3.6.1.4.1.2197.30.1.17.0");
		
		// Strip the "Gauge:" type prefix from the SNMP values
		if( currentTime != null && currentTime.length() > 0 && currentTime.indexOf("Gauge:")!= -1) {
				currentTime = currentTime.substring(currentTime.indexOf(":")+1);
		}
		if( lastContact != null && lastContact.length() > 0 && lastContact.indexOf("Gauge:")!= -1) {
				lastContact = lastContact.substring(lastContact.indexOf(":")+1);
		}
		if( configTime != null && configTime.length() > 0 && configTime.indexOf("Gauge:")!= -1) {
				configTime = configTime.substring(configTime.indexOf(":")+1);
		}
		if( status != null && status.length() > 0 && status.indexOf("Gauge:")!= -1) {
				status = status.substring(status.indexOf(":")+1);
		}
		if( logEntry != null && logEntry.length() > 0 && logEntry.indexOf("Gauge:")!= -1) {
				logEntry = logEntry.substring(logEntry.indexOf(":")+1);
		}
		ArrayList measureList = new ArrayList();
		// Any value that is not numeric makes new Double throw. The catch then drops the whole
		// sample, and no measures are added for this poll.
		measureList.add( new Double(currentTime) );
		measureList.add(  new Double(lastContact) );
		measureList.add(  new Double(configTime) );
		measureList.add(  new Double(status) );
		measureList.add(  new Double(logEntry) );
		System.out.println("[RSAAuthRequestTest] measureList: " + measureList );
		addNewMeasure(measureList);						  	
	   } catch(Exception e) {
		e.printStackTrace();
	   }
	}

	/**
	 * Returns the last value from the SNMP reply, or "-5" when the command fails or returns no
	 * rows.
	 */
	public String getMeasure(String oid) {
		boolean onSuccess = runSnmpCmdForOid(oid);
		String strval = "";
		String valToReturn = "-5";
		
		if(onSuccess) {
			for(int i=0; i < lhs.length; i++){
				String key = lhs[i];
				String value = rhs[i];
				valToReturn = value;
			}
		 }
		return valToReturn;
	}
}
