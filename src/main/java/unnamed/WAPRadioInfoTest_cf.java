/*
 * Polls a per-radio SNMP table one column at a time, joins the columns by their shared row key,
 * and turns MAC octets, policy codes and mode codes into readable text. It then reports one row of
 * values per radio name. The connection fields are set in the constructor before any poll, and
 * getMeasures reads the lhs and rhs arrays that runSnmpCmdForOid leaves behind. The only state
 * kept between polls is the isFirst flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class extends EgSnmpGenericTest.java. This test class is used in generic way
 * to collect Radio  Specific information
 * 
 */
public class WAPRadioInfoTest_cf extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first poll that finds no radios, so the "no interface" message is logged
	 * once for the life of the instance.
	 */
	boolean isFirst = true;
	
	
	/**
	 * It is the constructor of the above class to get the parameters
	 * for running the Snmp command and set measure counts
	 * 
	 * @param args String[]
	 * 
	 */
	public WAPRadioInfoTest_cf(String[] args)
	{
		super(args);
		setMeasureCount(8); // Expected Number of  Datas Saved for this test Instance 
		setConfigInfoTestFlag(true);
		
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community	= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}
	
	
	/**
	  * This method runs the SNMP commands through runSnmpCmdForOid() 
	  * to extract the measures required for this test.
	  * @param eventHashObjects Hashtable
	  */
	@Override
	public void computeMeasures( Hashtable eventHashObjects )
	{
		try
		{
			
			// Get the Snmp data based on the OID and store it in hashtable
			Hashtable measureNameList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.3"); 	// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.3 
		    Hashtable macList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.4");			// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.4
		    Hashtable currChannelList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.5");	// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.5
		    Hashtable dynAssignList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.6");		// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.6
		    Hashtable modeList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.7");		// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.7
		    Hashtable currSSIDList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.10");		// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.10
		    Hashtable selectedRatelist = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.17");	// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.17
		    Hashtable availChannelsList = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.6.1.1.32");	// O.1.3.6.1.4.1.9.6.1.104.1.6.1.1.32
		    
		   // Only the name column drives the loop, and every other column is looked up by the same
		   // row key. A key missing from another column gives null: mac, dynamicCh and configType
		   // then stay "-", while the other values go into the list as null.
		   if ( measureNameList != null && measureNameList.size() != 0 ) 
		   {
				for(Enumeration e= measureNameList.keys();e.hasMoreElements();)
				{
					String key = 		(String) e.nextElement(); // OID
				    String radioName = 	(String) measureNameList.get(key);
					String mac = 		(String) macList.get(key);
				    String currChannel = (String) currChannelList.get(key);
				    String dynamicAssignment =  (String) dynAssignList.get(key);
				    String mode  = 	(String) modeList.get(key); 
				    String currSSID = 	(String) currSSIDList.get(key);
				    String selectedRate = (String) selectedRatelist.get(key); 
				    String availChannels = (String) availChannelsList.get(key);
				    
				    String dynamicCh = "-";
				    String configType = "-";
				    String convertedMac = "-";
				    
				    System.out.println(entity + " Before conversion of MAC :" + mac);
				    // "-" is the marker getMeasures stores for an empty reading, so such a value
				    // is not converted.
				    if (mac!= null && !mac.equals("-"))
				    {
					   try {
						   convertedMac = convertMACAddress(mac);
					   } catch (NumberFormatException nfe) {
						   // Integer.decode throws on a token that is not a number, and the raw
						   // value is then reported unchanged.
						   convertedMac = mac;
					   }
				    }
				    System.out.println(entity + " After conversion of MAC :" + convertedMac);
				    
				    if ( dynamicAssignment != null && !dynamicAssignment.equals("-"))
				    	dynamicCh = getPolicy(dynamicAssignment);
				    
				    if ( mode != null && !mode.equals("-"))
				    	configType = getMode(mode);
				    
					// Values are added in a fixed order, so reordering these lines changes which
					// value fills each slot passed to addNewMeasure.
					ArrayList measureAL = new ArrayList();
					measureAL.add( convertedMac );					
					measureAL.add( currChannel );			
					measureAL.add( dynamicCh );		
					measureAL.add( configType );
					measureAL.add( currSSID ); 				
					measureAL.add( selectedRate );
					measureAL.add( availChannels );
					
					System.out.println("[WAPRadioInfoTest_cf]Measurelist===>"+measureAL);
					addNewMeasure(radioName, measureAL );
					
				
				}
		   }
		   else
		   {
				if(isFirst)
				{
					logToErrorFile("Info :", "WAPRadioInfoTest_cf No Interface available for targetHost:", targetHost);
					isFirst = false;
				}
		   }
		}
		catch(Exception c)
		{
			logToErrorFile("Error :","WAPRadioInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
			c.printStackTrace();
		}
	}
    
	/*
	 * Convert the MAC Address to standard format
	 */
	private String convertMACAddress(String oldMac)
	{
		// Tokens are split on whitespace and read with Integer.decode, so decimal, 0x hex and
		// leading-zero octal are all accepted. Output is lowercase hex with no zero padding: "0 26
		// 0x1f" becomes "0:1a:1f". An input with no tokens returns null.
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
	
	private String getPolicy(String temp)
	{
		String result = "";
		
		// A value that is not numeric throws NumberFormatException, which is not caught here. The
		// catch in computeMeasures then ends the poll, so the radios left in the loop are not
		// reported.
		switch(Integer.parseInt(temp)) 
		{
		case 1:  
			result = "Static";
			break;
		case 2:  
			result = "Best";
			break;
		default: 
			result = "Unknown";
			break;
		} 
		
		return result;
	}
	
	private String getMode(String temp)
	{
		String result = "";
		
		// Codes 1 to 6 map to short mode labels, for example "4" becomes "bgn", and any other
		// number becomes "Unknown".
		switch(Integer.parseInt(temp)) 
		{
		case 1:  
			result = "a";
			break;
		case 2:  
			result = "bg";
			break;
		case 3:  
			result = "an";
			break;
		case 4:  
			result = "bgn";
			break;
		case 5:  
			result = "nonlya";
			break;
		case 6:  
			result = "nonlyg";
			break;
		default: 
			result = "Unknown";
			break;	
		} 
		
		return result;
	}
	/*
	 * Gives hash table with Name and Value pairs for each radio
	 */
    public Hashtable getMeasures(String oidParam)
	{	     
		// lhs and rhs are read as parallel arrays of row keys and values. When the command fails,
		// an empty table is returned, which computeMeasures treats as no radios.
		boolean  isSuccess	= runSnmpCmdForOid(oidParam);
		
		Hashtable resultHash = new Hashtable();
		String status = "";
		String key = "";
		try
		{
			if(isSuccess){
				for(int i=0; i<lhs.length; i++)
				{
					key = lhs[i];
					String val=rhs[i];    
					// Null or empty values are stored as "-" rather than left out, so every key
					// from lhs stays present in the table. Values are not trimmed.
					if ((val!= null) && val.length()>0) 
						resultHash.put(key, val);   
					else
						resultHash.put(key, "-"); 
				}
			}
		 }					
		 catch (Exception ex)
	     {	
			logToErrorFile("Error :","WAPRadioInfoTest_cf error occured in getMeasure for targetHost:", targetHost);
			ex.printStackTrace();
		 }		          
		 return resultHash;
	  }
    
	
	/**
	 * main method to run the test
	 * @param args String[]
	 */
	public static void main ( String args[] ) 
	{
		
		WAPRadioInfoTest_cf test = new WAPRadioInfoTest_cf(args);	  
	
		// computeMeasures never reads its argument, so an empty table is enough.
		test.computeMeasures(new Hashtable());	
		
	}
}
