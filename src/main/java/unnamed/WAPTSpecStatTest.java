package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class extends EgSnmpGenericTest.java. This test class is used in generic way
 * to collect Traffic Statistics information
 * 
 */
public class WAPTSpecStatTest extends EgSnmpGenericTest
{
	
	/**
	 * It is the constructor of the above class to get the parameters
	 * for running the Snmp command and set measure counts
	 * 
	 * @param args String[]
	 * 
	 */
	public WAPTSpecStatTest(String[] args)
	{
		super(args);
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
		// Get the various data from Node

		double inPkts = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.2.1"); 	// .1.3.6.1.4.1.9.6.1.104.1.12.2.1
		double outPkts = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.2.2"); 	// .1.3.6.1.4.1.9.6.1.104.1.12.2.2
		double inBytes = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.2.3"); 	// .1.3.6.1.4.1.9.6.1.104.1.12.2.3
		double outBytes = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.12.2.4"); 	// .1.3.6.1.4.1.9.6.1.104.1.12.2.4
		
		// store the data in ArrayList
		ArrayList measureAL = new ArrayList();
		measureAL.add(new Double(inPkts));
		measureAL.add(new Double(outPkts));
		measureAL.add(new Double(inBytes));
		measureAL.add(new Double(outBytes));
		
		addNewMeasure(measureAL);
		
	}
	



	private double getMeasures(String oidParam)
	{		
		double result = -5;
		String val = "";
		boolean  isSuccess	= runSnmpCmdForOid(oidParam);

     	 try
		 {
				if(isSuccess){
					// Only the last row's value is kept, so each OID is expected to return one
					// scalar. A failed run or an unparsable value gives -5.
					for(int i=0; i<lhs.length; i++)
					{
				    	 val= "-5";
						 if( (rhs[i]!=null) && (rhs[i].trim().length()>0)){
					    		val = rhs[i].trim();
					     }
						 result = Double.parseDouble(val);
					}
				}	    		 
		 }					
		 catch (Exception e)
	     {
		     result = -5;
		     e.printStackTrace(); 
		 }		          
		return result;		
	}
		
	
	/**
	 * main method to run the test
	 * @param args String[]
	 */
	public static void main ( String args[] ) 
	{
		WAPTSpecStatTest test = new WAPTSpecStatTest(args);	  
		
		test.computeMeasures(new Hashtable());	
		
	}
}
