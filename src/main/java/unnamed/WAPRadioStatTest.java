package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class extends EgSnmpGenericTest.java. This test class is used in generic way
 * to collect Radio  Specific information
 * 
 */
public class WAPRadioStatTest extends EgSnmpGenericTest
{
	boolean isFirst = true;
	
	/**
	 * It is the constructor of the above class to get the parameters
	 * for running the Snmp command and set measure counts
	 * 
	 * @param args String[]
	 * 
	 */
	public WAPRadioStatTest(String[] args)
	{
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(4); // Expected Number of  Datas Saved for this test Instance 
		
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community	= getValueForParam("snmpCommunity");
	}
	
	
	/**
	  * This method runs the SNMP commands through runSnmpCmdForOid() 
	  * to extract the measures required for this test.
	  * @param eventHashObjects Hashtable
	  */
	@Override
	public void computeMeasures( Hashtable eventHashObjects )
	{		
		//Get the Radio Names 
		Hashtable measureNameList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.3"); // .1.3.6.1.4.1.9.6.1.104.1.6.1.1.3
		// Get the Measures list 
	    Hashtable measuresHash = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.2");  	 // .1.3.6.1.4.1.9.6.1.104.1.6.1.1.2 
	    Hashtable noiseRateHash = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.11");  // .1.3.6.1.4.1.9.6.1.104.1.6.1.1.11 
    	Hashtable retryRateHash = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.24");  // .1.3.6.1.4.1.9.6.1.104.1.6.1.1.24
    	Hashtable channelUtilHash = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.36");// .1.3.6.1.4.1.9.6.1.104.1.6.1.1.36

		// The radio-name table drives the loop below, so without it there is nothing to report.
		if(measureNameList==null || measureNameList.size()==0)
		{
			if(isFirst)
			{	
				logToErrorFile("Info", "WAPRadioStatTest No Radio found for this Accesspoint :", targetHost);
				isFirst = false;
			}
			return;
		}
	
		for(Enumeration e= measureNameList.keys();e.hasMoreElements();)
		{
			// -5 marks a value as unavailable. The same sentinel comes from getMeasures for empty
			// values and from getDoubleValue for a missing or unparsable value.
			double clientCount = -5;
		    double retryRate = -5;
		    double noiseRate = -5;
		    double channelUtil = -5;
			String key=(String) e.nextElement();
			String radioName= (String) measureNameList.get(key);
		    String clientCountStr = (String) measuresHash.get(key);
		    String retryRateStr = (String) retryRateHash.get(key);
		    String noiseRateStr = (String) noiseRateHash.get(key);
		    String channelUtilStr = (String) channelUtilHash.get(key);
		    
		     // Convert the Received Data to Double
		    clientCount = getDoubleValue(clientCountStr);
		    retryRate = getDoubleValue(retryRateStr);
		    noiseRate = getDoubleValue(noiseRateStr);
		    channelUtil = getDoubleValue(channelUtilStr);
		    
		    // Convert Noise to Positive
		    if(noiseRate < 0 && noiseRate != -5){
		    	noiseRate = -noiseRate;
		    }
		    			    
			ArrayList measureAL = new ArrayList();
			
			// The list order (channel utilisation, clients, noise, retries) must match the
			// registered measure order, not the order in which the values were fetched.
			measureAL.add(new Double(channelUtil));	
			measureAL.add(new Double(clientCount));
			measureAL.add(new Double(noiseRate));
			measureAL.add(new Double(retryRate));
			
			System.out.println(entity+" MeasureList == >"+measureAL );
			
			addNewMeasure(radioName, measureAL);			
		}
		
	}
	
	/*
	 * Gets the Data from SNMP and stores into a hashtable
	 */
	private Hashtable getMeasures(String oidParam)
	{	
		String errMsgTitle = "";
		String errMsgBody = "";

		Hashtable resultHash = new Hashtable();
		
		boolean isSuccess	= runSnmpCmdForOid(oidParam);

		 try
		 {
			 if(isSuccess){
				for(int i=0; i<lhs.length; i++)
				{
					String key = lhs[i];
			    	String val= "-5";
			    	if( (rhs[i]!=null) && (rhs[i].trim().length()>0)){
			    		val = rhs[i].trim();
			    	}	   

					resultHash.put(key, val );
				}
			 }			         	 
		 }
		 catch (Exception e)
	     {
				logToErrorFile("Error", "WAPRadioStatTest error occured in getMeasures for targetHost :", targetHost); 
				e.printStackTrace();	
		 }		          
		return resultHash;
	}
	
	/*
	 * Coverts the string to double value
	 */
	private double getDoubleValue(String value){
		// -5 is returned for null, blank or unparsable input.
		double val = -5;
		try{		
			if((value!=null) && (value.trim().length()>0)){
				val = Double.parseDouble(value);
			}
		}catch(Exception ex){
			val= -5;
			logToErrorFile("Exception", "WAPRadioStatTest Exception occured in Double value conversion for targetHost :", targetHost); 
			ex.printStackTrace();
		}
		return val;
	}
	
	
	

	/**
	 * main method to run the test
	 * @param args String[]
	 */
	public static void main ( String args[] ) 
	{
		
		WAPRadioStatTest test = new WAPRadioStatTest(args);	  

		test.computeMeasures(new Hashtable());	
		
	}
}
