package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
*  This Test is used to get PowerSupply1, PowerSupply2 through Snmp Commands
*   
**/
public class PsPowerStatusTest extends EgSnmpGenericTest
{
  private static String ps1Oid =  ".1.3.6.1.4.1.2334.2.1.5.8.0";
  private static String ps2Oid =  ".1.3.6.1.4.1.2334.2.1.5.10.0";
 
  private static final int PsPowerStatus_measureCount = 2; 
	
  /**
   * Constructor. Initializes measure count and SNMP parameters.
   */
  public PsPowerStatusTest(String[] args)
  {
    super(args);
    setMeasureCount(PsPowerStatus_measureCount);
    snmpPortNo=getValueForParam("snmpport");
    snmpVersion=getValueForParam("snmpVersion");
    community=getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }
  
  /**
   * The two scalar OIDs are reported without a descriptor. A missing value becomes -5, and a
   * non-numeric value throws, so no measure is added.
   */
  public void computeMeasures(Hashtable measures) 
  {
    try
    {
      String ps1Val = getSnmpVal(ps1Oid);
      String ps2Val = getSnmpVal(ps2Oid); 
      if( ps1Val == null || ps1Val.trim().length() == 0)
      {
      	ps1Val = "-5";
      }
      if( ps2Val == null || ps2Val.trim().length() == 0)
      {
      	ps2Val = "-5";
      }	
      ArrayList topList = new ArrayList();
      topList.add(new Double(ps1Val));
      topList.add(new Double(ps2Val));
      addNewMeasure(topList);
      
    }
    catch(Exception e)
    {
      logToErrorFile("Error:",(entity + ",error occur in computeMeasures"), e.toString());
      e.printStackTrace();
    }
  }
	
  /**
   * Runs the snmp command for the oid and returns the first value
   * @return first value returned for the OID, or null if the command failed
   */

  private String getSnmpVal(String oid)
  {
    int i = 0;
    String str = null;
    try
    {
      boolean success = runSnmpCmdForOid(oid);      
      if (success == false) { return null; }
      // Only the first returned value is used. An empty result throws inside the try, and null is
      // returned in that case.
      str = rhs[i];
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return str;
  }
	
  public static void main(String args[])
  {
	PsPowerStatusTest obj = new PsPowerStatusTest(args);
    Hashtable measures = new Hashtable();
    obj.computeMeasures(measures);		
  }
}
