package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class extends EgSnmpGenericTest.java. This test class is used in generic way
 * to collect Traffic Statistics information
 * 
 */
public class WAPTSpecClientTest extends EgSnmpGenericTest
{
	
	boolean isFirst = true;
	/**
	 * currHash and prevHash hold the last raw counters for each rfIndex across polls; deltas are
	 * only valid while the same instance is reused between runs.
	 */
	private Hashtable currHash = new Hashtable();
	private Hashtable prevHash = new Hashtable();

	
	/**
	 * It is the constructor of the above class to get the parameters
	 * for running the Snmp command and set measure counts
	 * 
	 * @param args String[]
	 * 
	 */
	public WAPTSpecClientTest(String[] args)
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
		
		// Get the Radio list 
		Hashtable rfIndexlist = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.6.1.1.3"); // .1.3.6.1.4.1.9.6.1.104.1.12.6.1.1.3
		// Get the Clients List
		Hashtable clientList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.1"); // .1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.1

		// Get the various data from Node
		
		Hashtable inPkts = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.2"); // .1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.2
		Hashtable outPkts = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.3"); // .1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.3
		Hashtable inBytes = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.4"); // .1.3.6.1.4.1.9.6.1.104.1.12.6.2.1.4

		
		if(rfIndexlist==null || rfIndexlist.size()==0)
		{
			if(isFirst)
			{	
				logToErrorFile("Info", "WAPTSpecClientTest No Radio found for this Accesspoint :", targetHost);
				isFirst = false;
			}
			return;
		}
		
		currHash.clear();
		for(Enumeration e= rfIndexlist.keys();e.hasMoreElements();)
		{
			
			String key=(String) e.nextElement();
			String rfIndex= (String) rfIndexlist.get(key);
		    String no_of_clients = (String) clientList.get(key);		    
		    String inpkt = (String) inPkts.get(key);
		    String outpkt = (String) outPkts.get(key);
		    String intraffic = (String) inBytes.get(key);
		    
		    // Convert the Received Data to Double
		    double noOfClients = getDoubleValue(no_of_clients);
		    double inPkt  = getDoubleValue(inpkt);
		    double outPkt = getDoubleValue(outpkt);
		    double inTraffic = getDoubleValue(intraffic);

			ArrayList measureAL = new ArrayList();
			
			measureAL.add(new Double(noOfClients));	
			measureAL.add(new Double(inPkt));
			measureAL.add(new Double(outPkt));
			measureAL.add(new Double(inTraffic));
			
			System.out.println(entity+" MeasureList == >"+measureAL );
			
			// The table is keyed by the rfIndex value, not by the SNMP row key. Two rows with the
			// same rfIndex overwrite each other. currHash is cleared at the start of each poll, so
			// a radio that disappears is no longer reported.
			currHash.put(rfIndex, measureAL);

		}
		
		// for each rfIndex, find the delta of values
		if(currHash!=null && currHash.size()>0){
			
			for(Enumeration e1= currHash.keys();e1.hasMoreElements();){
				String currentKey = (String)e1.nextElement();
				
				ArrayList currentAL = (ArrayList)currHash.get(currentKey);

				
				// Find the difference between the previous and current value
				if(prevHash!=null && prevHash.size()>0 && prevHash.containsKey(currentKey))
				 {
					ArrayList prevAL = (ArrayList)prevHash.get(currentKey);
					
					double currInt1 = (Double) currentAL.get(0);
					double currInt2 = (Double) currentAL.get(1);
					double currInt3 = (Double) currentAL.get(2);
					double currInt4 = (Double) currentAL.get(3);
					
					double prevInt1 = (Double) prevAL.get(0);
					double prevInt2 = (Double) prevAL.get(1);
					double prevInt3 = (Double) prevAL.get(2);
					double prevInt4 = (Double) prevAL.get(3);
					
					double delta1 = getDiff(currInt1, prevInt1);
					double delta2 = getDiff(currInt2, prevInt2);
					double delta3 = getDiff(currInt3, prevInt3);
					double delta4 = getDiff(currInt4, prevInt4);
					
					double deltaOutPkts = -5;
					if(delta3 >= 0){
						deltaOutPkts = delta3;
					}
					double deltaMB2 = -5;
					if(delta4 >= 0){
						deltaMB2 = delta4/(1024 * 1024);
					}
					
					ArrayList deltaAl = new ArrayList();
										
					deltaAl.add(new Double(delta1));
					deltaAl.add(new Double(delta2));
					deltaAl.add(new Double(deltaOutPkts));
					deltaAl.add(new Double(deltaMB2));
					
					System.out.println(entity+" MeasureList1 == >"+deltaAl );
					
					// The row for each rfIndex is reported twice: once under the rfIndex key as
					// measured here, and once with -5 values in the else branch below.
					addNewMeasure(currentKey, deltaAl );
					
				}
				else{
					ArrayList deltaAl = new ArrayList();
					
					deltaAl.add(new Double(-5));
					deltaAl.add(new Double(-5));
					deltaAl.add(new Double(-5));
					deltaAl.add(new Double(-5));
					System.out.println(entity+" MeasureList2 == >"+deltaAl );
					
					addNewMeasure(currentKey, deltaAl );
				}
				
			} // Current hash For loop
			
			//Assign the current hash to previous hash for next iteration
			
			prevHash = (Hashtable)currHash.clone();
			
		} // Current Hash not null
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
				logToErrorFile("Error", "WAPTSpecClientTest error occured in getMeasures for targetHost :", targetHost);	
				e.printStackTrace(); 
		 }		          
		return resultHash;		
	}
	
	/*
	 * Coverts the string to double value
	 */
	private double getDoubleValue(String value){
		double val = -5;
		try{		
			if((value!=null) && (value.trim().length()>0)){
				val = Double.parseDouble(value);
			}
		}catch(Exception ex){
			val= -5;
			logToErrorFile("Exception", "WAPTSpecClientTest Exception occured in Double value conversion for targetHost :", targetHost);
			ex.printStackTrace();
		}
		return val;
	}
	
	private double getDiff(double currval , double preval){
		double diff=-5;
		
		try{
			// A current value of 0 or less, or a negative previous value, gives -5. This covers
			// the sentinel but not a counter that went backward, which yields a negative delta.
			if(currval > 0 && preval >= 0){
				diff = currval - preval;
			}
			else{
				diff = -5;
			}
		}catch(Exception ex){
			diff = -5;
			ex.printStackTrace();
		}
		System.out.println(entity+" Diff Value == >"+diff );
		return diff;
	}
	

	/**
	 * main method to run the test
	 * @param args String[]
	 */
	public static void main ( String args[] ) 
	{
		WAPTSpecClientTest test = new WAPTSpecClientTest(args);	  
		
		test.computeMeasures(new Hashtable());	
		
	}
}
