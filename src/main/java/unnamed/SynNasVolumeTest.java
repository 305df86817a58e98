/*
 * Reads two columns of an SNMP table and adds one numeric measure per row, labelled by the
 * column-2 value. getMeasure builds each column's table, dropping keys that start with a dot. A
 * row with a missing or blank column-3 value reports -5; a non-numeric value throws, and the outer
 * catch ends the run, so the rows after it are not added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class SynNasVolumeTest extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first empty poll, so that failure is logged only once.
	 */
	boolean isFirst = true;

	public  SynNasVolumeTest(String args[])
	{
      super(args);
      
      setMeasureCount(1);
      this.snmpPortNo = getValueForParam("snmpPort");
      this.snmpVersion = getValueForParam("snmpVersion");
      this.community = getValueForParam("snmpCommunity");
      isNewDynamicInfoTest = true;
    
  }
public void computeMeasures(Hashtable testParams)
{
 try
 {
  String  indOID  =  ".1.3.6.1.4.1.6574.3.1.1.2";
  String  snTypeOID  =  ".1.3.6.1.4.1.6574.3.1.1.3";
        
  Hashtable vn_ind_Index  =  getMeasure(indOID);
  Hashtable vn_val_Type   =  getMeasure(snTypeOID);
  
  
  // getMeasure never returns null, so this triggers on an empty reply or a failed call.
  if (vn_ind_Index == null || vn_ind_Index.size() == 0)
  {
  	if (isFirst)
  	{
  		logToErrorFile("Error :","SynNasVolumeTest error occured in getMeasure for targetHost:",targetHost);
  		isFirst = false;
  	}
  	return;
  }
  
  Enumeration keys = vn_ind_Index.keys();
  while(keys.hasMoreElements())
  {
  	String sSNIndex  =  (String)keys.nextElement();
  	String sTemp1    =  (String)vn_ind_Index.get(sSNIndex);
  	String sTemp2    =  (String)vn_val_Type.get(sSNIndex);
  	
  	if(sTemp2 == null || sTemp2.trim().length() == 0)
      sTemp2  =  "-5";
  	
  	ArrayList vnMeasureList =  new ArrayList();
  	// A non-numeric string makes this Double constructor throw, which ends the whole loop.
  	vnMeasureList.add(new Double(sTemp2));
  		
  	addNewMeasure(sTemp1,vnMeasureList);	
  	
  }
 }
 catch(Exception e)
 	{
 		e.printStackTrace();
 	}
}
  /**
   * Returns an empty table when the call fails. Otherwise it pairs lhs and rhs by index, skipping
   * keys that begin with a dot; on an exception it logs and returns what was collected so far.
   */
  public Hashtable getMeasure(String ws)
  {
  	boolean result =  runSnmpCmdForOid(ws);
  	Hashtable measures  =  new Hashtable();
  	String measure  =  "";
  	String vn_ind = "";
  	try
  	{
  		if(result == true)
  		{
        	 for(int i=0; i<lhs.length; i++)
        	 {
        	 	String LNAME  =  lhs[i];
        	 	if (LNAME.startsWith("."))
        	 		continue;
        	 	measures.put(lhs[i],rhs[i]);
         	 }          
        }
       } 
       catch(Exception e)
 	{
 		logToErrorFile("Error :","SynNasVolumeTest error occured in getMeasure",e.toString());
 		e.printStackTrace();
 	}
 		
 	return measures;
  	
  }
  /**
   * Returns -5 for null or non-numeric text.
   */
  private double getDoubleValue(String value)
   {
    double req = -5;
    try
    {
    		req = Double.parseDouble(value);
    }
    catch(Exception e)
    {
     System.out.println("Exception in getDoubleValueMethod:"+e);
     e.printStackTrace();
    }
   return req;
  }
  
}
