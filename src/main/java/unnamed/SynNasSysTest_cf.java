/*
 * Reads four scalar SNMP values and reports them as one unlabelled row of four strings, with the
 * fourth turned into "Available" or "Unavailable". Each value comes from getMeasures, which keeps
 * the last value in the reply and returns "-" when that value is empty or the call fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SynNasSysTest_cf extends EgSnmpGenericTest
{
	public  SynNasSysTest_cf(String args[])
	{
      super(args);
      
      setMeasureCount(4);
      
      setConfigInfoTestFlag(false);
      
      isDynamicInfoTest = true;
      
    this.snmpPortNo = getValueForParam("snmpPort");
    this.snmpVersion = getValueForParam("snmpVersion");
    this.community = getValueForParam("snmpCommunity");
  }
  
  public void computeMeasures(Hashtable testParams)
  {
  	try
  	{
  		 String  nameOID  =  ".1.3.6.1.4.1.6574.1.5.1";
         String  verOID   =  ".1.3.6.1.4.1.6574.1.5.2";
         String  serOID     =  ".1.3.6.1.4.1.6574.1.5.3";
         String  upOID  =  ".1.3.6.1.4.1.6574.1.5.4";
         
         String usime  = "";
         
         String  verName  =  getMeasures(nameOID);
         String  osVerMinor  =  getMeasures(verOID);
         String  osVerMajor     = getMeasures(serOID);
         String upTime    = getMeasures(upOID);
         // "-" is passed through as it is. getAvailablity maps 1 and 2 and gives an empty string
         // for any other number. Non-numeric text throws, and the outer catch then skips
         // addNewMeasure, so no row is added this run.
         if (!upTime.equals("-"))
         upTime   =  getAvailablity(upTime);
         
         
         
         
         ArrayList MeasureList  =  new ArrayList();
         MeasureList.add(verName);
         MeasureList.add(osVerMinor);
         MeasureList.add(osVerMajor);
         MeasureList.add(upTime);
         addNewMeasure(MeasureList);
  		
  	}
  	catch(Exception e)
  	{
  		e.printStackTrace();
  	}
  }
  
  public String getMeasures(String ws)
  {
  	boolean result =  runSnmpCmdForOid(ws);
  	String measures  =  "";
  	try
  	{
  		if(result == true)
  		{
        	 // When the reply holds several pairs, only the last value survives.
        	 for(int i=0; i<lhs.length; i++)
        	 {
        	 	measures =  rhs[i];
         	 } 
        }
        // Covers a failed call, which leaves the empty initial string, as well as a null or blank
        // value.
        if (measures == null || measures.trim().length() == 0 )
        		measures = "-";
       } 
       catch(Exception e)
 	{
 		e.printStackTrace();
 	}
 		
 	return measures;
  	
  }
  
  
  private String getAvailablity(String str)
  {
  	 String sm_down  =  "";
    int smMibVal = Integer.parseInt(str);
    switch(smMibVal)
            {
              case 1:   sm_down  =  "Available";
                        break;
              case 2:   sm_down  =  "Unavailable";
                        break;
            }
      return sm_down;
  }
  
  /**
   * Runs one poll with an empty parameter table.
   */
  public static void main(String args[])
  {
  	SynNasSysTest_cf  obj = new SynNasSysTest_cf(args);
  	obj.computeMeasures(new Hashtable());
  }
}
