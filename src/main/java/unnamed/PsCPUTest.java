package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* Class used to measure the CPU utilization by reading the percentage
* CPU usage value from the host using SNMP.
*/
public class PsCPUTest extends EgSnmpGenericTest
{
	//
	// Number of measures, which later stored
	//
private static final int PsCPUTest_MeasureCount = 1;

	/**
		Constructor created to receive the command line paramterers for the
		specific test.
		The fields of snmpPort, snmpVersion and community are extracted 
		and used to describe the SNMP communication parameters.
		 
		@param argv - command line parameters list for the specific test
	*/
	public PsCPUTest(String argv[])
	{
			//
			// ps system cpu load measure - is the only measure calculated
            //
	 		super(argv);
			// The single measure is the CPU load percentage read in computeMeasures.
			setMeasureCount(PsCPUTest_MeasureCount);

		    // Read the information needed for the SNMP communication from the
		    // Framework provided argurments list
		    //
            snmpPortNo = getValueForParam("snmpport");
            snmpVersion = getValueForParam("snmpVersion");
            community  = getValueForParam("snmpCommunity");
            isNewDynamicInfoTest = true;		    
	}
	
	// For debugging purposes only
	public static void main(String args[])
	{

	// Dont forget to change the hostname and other parameters here
	String fLoggedCmd = 
	"-host 192.168.8.247 -port NULL -snmpPort 161 -snmpVersion v1 -snmpCommunity public";

     String[] tst = fLoggedCmd.split(" ");

    // Creating the object of this class with the following attributes
	PsCPUTest ps = new PsCPUTest(tst);
	Hashtable dTable = new Hashtable();

	ps.computeMeasures(dTable);

	}
	
	/** this routine is used to read only measure  of PS perfex   
	 *  OID => .1.3.6.1.4.1.2334.2.1.5.28
	 * 
	 *  Description: CPU Load Percentage 
	 * UNITS: % 
	 */
	public void computeMeasures(Hashtable dataSet)
	{
    		try
    		{
				// getMeasure returns -5 when the query fails or the value cannot be parsed, and
				// any negative value is reported as -5.
				double measure = getMeasure(".1.3.6.1.4.1.2334.2.1.5.28");
				if(measure < 0.0)
					measure = -5;
				ArrayList snmpData = new ArrayList();
				snmpData.add(new Double(measure));
	
				addNewMeasure(snmpData);
    		}catch(Exception e)
    		{
    			// Errors are logged, and no measure is added for this poll.
    			logToErrorFile("Error:", entity + ",error occur in computeMeasures",e.toString());
    			e.printStackTrace();
    	
    		}
	
	}	

    /**
    * Returns the fetched information for a specific SNMP variable 
    * specified as the parameter
    * @param OIDName SNMP variable identifier, which is used for getting 
    * specific information from the data packet
    *
    * @return the parsed value, or -5 on failure
    */
	public double getMeasure(String OIDName )
	{
		String actual = null;
		// Stays -5 if the SNMP query fails.
		double measure = -5;
		//
		// Query the given SNMP OID
		//
		boolean status = runSnmpCmdForOid(OIDName);
		if(status)
		{
               // When the query returns several rows, each row overwrites measure, so the value
               // from the last row is returned.
               for(int i=0; i < lhs.length;i++)
               {
                    if(rhs[i]!=null && rhs[i].trim().length() > 0)
                    {
                        actual = rhs[i].trim();
                    }
                    else
                    {
                        // A missing or blank value is parsed as -5, so it is reported the same way
                        // as a failure.
                        actual = "-5";
                    }


                    try
                    {

                        measure =  Double.parseDouble(actual);
                    }catch(Exception ee){
                        measure = -5;
			logToErrorFile("Error:", entity + ",error occurred in getMeasure",ee.toString());
			ee.printStackTrace();
                    }
               }
		}
		return measure;

	}

}
