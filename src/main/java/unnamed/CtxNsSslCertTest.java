package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports days to expire, status and enabled state per certificate, and keeps the raw entries in
 * ddHash for the detailed diagnosis class.
 */
public class CtxNsSslCertTest extends CtxNsTestBase
{	
		public Hashtable ddHash=new Hashtable();
		private boolean isExpiryMonitorBased=false;
		
		public CtxNsSslCertTest(String[] argv)
		{	
			super(argv);
			setMeasureCount(measureCount);	
			isNewDynamicInfoTest=true;
			String expiryMonitorBased = getValueForParam("expiry_monitor_based");
			// Only "Yes" or "True", case-insensitive and trimmed, turn monitor-based expiry on;
			// any other value or a missing parameter leaves it off.
			if(expiryMonitorBased!=null && expiryMonitorBased.trim().length()>0 &&
					((expiryMonitorBased.trim().equalsIgnoreCase("Yes")) || expiryMonitorBased.trim().equalsIgnoreCase("True"))){
				isExpiryMonitorBased=true;
			}else{
				isExpiryMonitorBased=false;
			}
			
		}
		
		
		public void freeTest(){
			//Replace the hash object to free up the memory
			ddHash=new Hashtable();
		}
		
		
		
		public void computeMeasures(Hashtable ht)
		{
			try {
				
				//Trigger metric collection
				collectMetrics();
				
				//Initialise the ddHash. Here the ddHash is cleared
				ddHash=new Hashtable();
				
				//Fetch the certificate entries of this entity
				Hashtable innerHash = null;
				if (sslCertificatesHash != null && sslCertificatesHash.containsKey(reportingName)) {
					innerHash = (Hashtable) sslCertificatesHash.get(reportingName);
				}
					
				//Check inner hash to be null or not
				if(innerHash==null || innerHash.size()==0){
					System.out.println("["+entity+"] sslCertHash is NULL or length is Zero. So return!");
					return;
				}
				
				Enumeration en = innerHash.keys();
					
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					ArrayList ltInner = (ArrayList) innerHash.get(key);
						
					// Check whether ltInner is null and it has sufficient entries
					if (ltInner != null && ltInner.size() >= 7) {
							
						// -5 marks a value as unknown; it stays when the source is null or an
						// unrecognised text.
						double dDays=-5;
						double dStatus=-5;
						double dEnabled=-5;
							
						// Grab the values (Days-to-expire, Status , Enabled)
						Integer iDToExpire=(Integer)ltInner.get(0);
						String 	status=(String)ltInner.get(1);
						String  enabled=(String)ltInner.get(2);	
						
						//Convert Days-to-expire, status, enabled to double value
						if(iDToExpire!=null){
							dDays=iDToExpire.doubleValue();
							// Zero or negative days are reported as -5 rather than as a count,
							// e.g. 0 and -3 both give -5.
							if(dDays<=0){
								dDays=-5;
							}
						}
						if(status!=null && status.length()>0){
							if(status.equalsIgnoreCase("Valid")){
								dStatus=1;
							}
							else if(status.equalsIgnoreCase("Expired")){
								dStatus=0;
							}
						}
						if(enabled!=null && enabled.length()>0){
							if(enabled.equalsIgnoreCase("Enabled")){
								dEnabled=1;
							}
							else if(enabled.equalsIgnoreCase("Disabled")){
								dEnabled=0;
							}
						}
						
						// If expiry is set based on monitor then we have to set the status (which is 0 for expired and 1 for valid) based on the 
						// enable/disable state of the monitor
						if(isExpiryMonitorBased){
							// If the monitor assosicated with this certificate is disabled then set status value to -5
							if(dEnabled==0){
								dStatus=-5;
							}
						}
						
						// We have put the raw values in this hash and use this in datadump
						ddHash.put(key,ltInner);
						
						ArrayList galArray=new ArrayList();
						galArray.add(new Double(dDays));
						galArray.add(new Double(dStatus));
						galArray.add(new Double(dEnabled));
		
						// Measure order is days, status, enabled; the list order must not change.
						addNewMeasure(key, galArray);
					}	
				}
			}
			catch(Exception e) 
			{	
				System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+e);
				String errMsg=EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR", entity, errMsg);
			    e.printStackTrace();
			}
		} 
}
