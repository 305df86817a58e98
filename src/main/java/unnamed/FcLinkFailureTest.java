package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports one link failure count per FC interface, using the WWN as descriptor.
 */
public class FcLinkFailureTest extends EgSnmpGenericTest
{
	//SNMP OIDs
	private static String fcIfWWNOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.1.";  
	private static String fcIfLinkFailureOid = ".1.3.6.1.4.1.9.9.289.1.2.1.1.1.";  


 /**
  * Constructor.
  * Marks the test as a dynamic info test and sets the number of measures reported for each interface.
  * @param args Command line arguments of the test.
  */
    public FcLinkFailureTest (String[] args)
    {
        super(args);
        setMeasureCount(1);
        isDynamicInfoTest = true;
    }

/**
 * Reports the link failure count of every FC interface, using the interface WWN as descriptor.
 * @param params Additional parameters of the test.
 */
    public void computeMeasures(Hashtable params)
    {
        Hashtable hshfcIfWwn  = new Hashtable();   
        Hashtable hshfcIfLinkFailure  = new Hashtable(); 
 
        try 
        {
            // The WWN table decides which interfaces are reported; when the walk fails or is
            // empty, nothing is reported.
            if(runSnmpCmdForOid(fcIfWWNOid))
            {
				if(lhs!=null && lhs.length!=0) 
				{
					for(int i=0; i<lhs.length;i++)
					{
						hshfcIfWwn.put(lhs[i],rhs[i]);
					}
				}
				else
					return;
            } 
            else
            	return;
		   hshfcIfLinkFailure = getStringFromSnmp(fcIfLinkFailureOid);

            ArrayList alMeasVal;
            Enumeration e = hshfcIfWwn.keys();
            while (e.hasMoreElements()) 
	   		{
				String strkey = (String)e.nextElement();	
				String IfName = (String)hshfcIfWwn.get(strkey);
			    // A missing row gives null here, and new Double then throws, which ends the loop
			    // for all remaining interfaces.
			    String ifLinkFailure = (String)hshfcIfLinkFailure.get(strkey);
			    
				alMeasVal = new ArrayList();
			    alMeasVal.add(new Double(ifLinkFailure));
			    System.out.println("Info  : " + IfName + "Measures :  " + alMeasVal);
			    addNewMeasure(IfName, alMeasVal);
			}
	   	}
		catch(Exception e) 
        {
            System.out.println("The Error is : " + e); 
        }
		
    }

    /**
     * Returns the trimmed values of the given OID column, keyed by their index.
     */
    private Hashtable getStringFromSnmp(String strOid)
	{
		Hashtable hshRetVal  = new Hashtable(); 
		if(runSnmpCmdForOid(strOid))
		{
			if(lhs!=null && lhs.length!=0) 
			{
				for(int i=0; i<lhs.length;i++)
				{
				try{
					String strGetVal = rhs[i];
					strGetVal = strGetVal.trim();
					hshRetVal.put(lhs[i],strGetVal);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				}
			}
		}
		return hshRetVal;
	}
/**
 * Runs the test once with the given command line arguments.
 * @param args Command line arguments of the test.
 */   
    public static void main (String[]args)
    {
        FcLinkFailureTest newObj = new FcLinkFailureTest(args);
        newObj.computeMeasures(new Hashtable());
        
    }
    
}
