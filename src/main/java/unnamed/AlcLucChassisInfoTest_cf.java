/*
 * Reads four chassis values from a device over SNMP and reports them as one measure row. The value
 * read at the second OID is not reported. It is appended as an index to three table-column OIDs,
 * so those three reads depend on it. The row holds the first value followed by the three indexed
 * values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlcLucChassisInfoTest_cf extends EgSnmpGenericTest
{
  public AlcLucChassisInfoTest_cf(String args[])
  {
    super(args);
    setConfigInfoTestFlag(false);
    setMeasureCount(4);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
  }

  public void computeMeasures(Hashtable preData)
  {
	  String oid1 = ".1.3.6.1.4.1.6486.801.1.1.1.3.1.1.3.1.1";
	  String oid2 = ".1.3.6.1.4.1.6486.801.1.1.1.3.1.1.3.1.7";
	  String oid3 = ".1.3.6.1.2.1.47.1.1.1.1.11.";
	  String oid4 = ".1.3.6.1.2.1.47.1.1.1.1.12.";
	  String oid5 = ".1.3.6.1.2.1.47.1.1.1.1.13.";	  
	  String newValue1 = getMeasure(oid1);
	  String newValue2 = getMeasure(oid2);
	  // If the second read fails, newValue2 is "" and these OIDs end in a bare dot; if it is
	  // blank, they end in "-".
	  String newValue3 = getMeasure(oid3+newValue2);
	  String newValue4 = getMeasure(oid4+newValue2);
	  String newValue5 = getMeasure(oid5+newValue2);
	  // Row order must match the four measures set in the constructor.
	  ArrayList measureList = new ArrayList();
	  measureList.add(newValue1);
	  measureList.add(newValue3);
	  measureList.add(newValue4);
	  measureList.add(newValue5);
	  System.out.println(entity+" Measure List == >" +measureList);
	  addNewMeasure(measureList);
  }

  /**
   * Runs one SNMP request and returns the trimmed value from the last result row. A blank row
   * gives "-", and a failed command gives "".
   */
  private String getMeasure(String oid)
  {
    boolean rc = false;
    String newValue = "";
    rc = runSnmpCmdForOid(oid);
    try { 
      if (rc) 
      { 
        // Each iteration overwrites newValue, so only the last row is kept.
        for (int i =0;i< lhs.length;i++) 
        { 
	  if((rhs[i] != null) && (rhs[i].trim().length() > 0))
	    newValue = rhs[i].trim();
	  else
	    newValue = "-";
	}	
      } 
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return(newValue); 
  }
  

// For developer testing.
  public static void main(String args[])
  {
    AlcLucChassisInfoTest_cf fwChecker = new AlcLucChassisInfoTest_cf(args);
    Hashtable test = new Hashtable();
    fwChecker.computeMeasures(test);
  }
}
