package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**

 * This class extends EgSnmpGenericTest.java. This test class is used in generic way
 * to collect config information of Accesspoint
 * 
 */
public class WAPSysInfoTest_cf extends EgSnmpGenericTest
{
	/**
	 * It is the constructor of the above class to get the parameters
	 * for running the Snmp command and set measure counts
	 * 
	 * @param args String[]
	 * 
	 */
	public WAPSysInfoTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(7); // Expected Number of  Datas Saved for this test Instance 
		setConfigInfoTestFlag(false);
    	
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
		
		String product = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.2"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.2
		String version = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.3"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.3
		String bootLoader = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.4"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.4
		String linuxKernel = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.5"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.5
		String user = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.6"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.6
		String uptime = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.7"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.7
		String serialNo = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.1.1.23"); // .1.3.6.1.4.1.9.6.1.104.1.1.1.23
		
		// The user value is converted as MAC octets unless it is "-", the marker for an empty
		// reading. A value that does not parse as octets is reported as it came.
		if( user != null && !user.equals("-")){
			try {
				user = convertMACAddress(user);
			} catch (NumberFormatException nfe) {
			}
		}
		
		// store the data in ArrayList
		ArrayList measureAL = new ArrayList();
		measureAL.add(product);
		measureAL.add(version);
		measureAL.add(bootLoader);
		measureAL.add(linuxKernel);
		measureAL.add(user);
		measureAL.add(uptime);
		measureAL.add(serialNo);		
		
		addNewMeasure( measureAL );
	}
	
	
	
	
	private String getMeasures(String oidParam)
	{	
		
		String val = "";
		boolean  isSuccess	= runSnmpCmdForOid(oidParam);

     	 try
		 {
				// Every value in the walk is visited, but only the last row is kept, so this suits
				// scalar OIDs. A failed run returns "", and an empty value returns "-".
				if(isSuccess){
					for(int i=0; i<lhs.length; i++)
					{
				    	val= "-";
				    	if( (rhs[i]!=null) && (rhs[i].trim().length()>0)){
				    		val = rhs[i].trim();
				    	}	
				    	
					} 	
				}	    		 
		 
		 }					
		 catch (Exception e)
	     {
				logToErrorFile("Error:","WAPSysInfoTest_cf Error occured in getMeasures for targetHost :", targetHost);	
				e.printStackTrace();			 
		 }		          

		 return val;
	}
	
	
	/*
	 * Convert the user data recevied from Agent to readable MAC Address
	 */
	private String convertMACAddress(String oldMac)
	{
		String convertedMac = null;
		StringTokenizer st=new StringTokenizer(oldMac);
		 int i = 0;

		 while(st.hasMoreTokens())
			{
			   int pp=Integer.decode(st.nextToken()).intValue();
			   if(i==0)
			   {
				 convertedMac = "" +Integer.toHexString(pp);
			   }
			   else
			   {
				 convertedMac = convertedMac+":"+Integer.toHexString(pp);
			   }
			 i++;			
			}
		 return convertedMac;
	}
	
	

	
	/**
	 * main method to run the test
	 * @param args String[]
	 */
	public static void main ( String args[] ) 
	{
		WAPSysInfoTest_cf test = new WAPSysInfoTest_cf(args);	  
	 
		test.computeMeasures(new Hashtable());	

	}
}
