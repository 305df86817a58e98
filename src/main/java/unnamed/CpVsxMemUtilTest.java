/*
 * Polls two SNMP table columns, one holding names and one holding used memory, and reports one
 * measure per name with the memory value converted from bytes to MB. getMeasure turns each column
 * into a table keyed by row index, and computeMeasures joins the two tables on that index. A
 * missing, empty or non-numeric memory value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CpVsxMemUtilTest extends EgSnmpGenericTest 
{
   boolean isFirst = true;

   /**
    * Divisor for the bytes-to-MB conversion: 1048576 bytes becomes 1.0.
    */
   private double BYTE_TO_MB = 1024 * 1024;
   public CpVsxMemUtilTest(String[] args) 
   {
       super(args);
       setMeasureCount(1);
       snmpPortNo = getValueForParam("snmpPort");
       snmpVersion = getValueForParam("snmpVersion");
       community = getValueForParam("snmpCommunity");
       isNewDynamicInfoTest = true;
   }


   public void computeMeasures(Hashtable hashtable)
   {
	   try
	   {
			String uri="";
			
			uri = ".1.3.6.1.4.1.2620.1.16.22.3.1.2";  //  CPVS vs Name
			Hashtable nameHash = getMeasure(uri);
			
			uri = ".1.3.6.1.4.1.2620.1.16.22.3.1.3";  //  CPVS MEM USED
			Hashtable UsedMemHash = getMeasure(uri);

			
			// With no names there is nothing to report; the error is logged only on the first such
			// poll, because nothing sets isFirst back to true.
			if(nameHash == null || nameHash.size() == 0)
			{
			    if(isFirst)
				{
					logToErrorFile("Error :", "CpVsxMemUtilTest error occured in getMeasure for targetHost:",targetHost);
				    isFirst = false;
				}
				return;
			}
			Enumeration enum1 = nameHash.keys();

			while(enum1.hasMoreElements())
			{
				String index = (String)enum1.nextElement();
				String name = (String)nameHash.get(index);
				// A row that has a name but no memory value gives null here, which is turned into
				// -5 just below.
				String val = (String)UsedMemHash.get(index);
				
				 if(val==null||val.trim().length()==0)
				 {
					 val ="-5";
				 }
				 double temp = getDoubleValue(val);
				 // The -5 marker is not divided, so an unavailable value reaches the report as -5.
				 if(temp != -5)
					 temp = temp/BYTE_TO_MB;
				 
				 ArrayList dataArr = new ArrayList();
				 dataArr.add(new Double(temp));
				 addNewMeasure(name,dataArr);
			}
	   }catch(Exception e)
       {
		    e.printStackTrace();
	   }
 }
  
  public Hashtable getMeasure(String elmStr)
  {
     boolean flag = runSnmpCmdForOid(elmStr);
	 String actual_name = "";
	 String available_memory = "";
     Hashtable ht = new Hashtable();
	 try
	 {
		 // When the SNMP command fails, the table stays empty, and computeMeasures treats that as
		 // no data.
		 if(flag)
		 {
			 for (int i = 0; i < lhs.length; i++)
				 {
				 // Rows whose key starts with a dot are skipped, so only the index-style keys are
				 // used for the join.
				 if(!lhs[i].startsWith("."))
					 ht.put(lhs[i],rhs[i]);
				 }
		 }
	 }catch(Exception e)
	 {
		logToErrorFile("Error :", "CpVsxMemUtilTest error occured in getMeasure",""+e);
		e.printStackTrace();

	 }
    return ht;
  }
    
	// parses the value, -5 when it is not a number
	private double getDoubleValue(String strD)
	{
		double tD=-5.0;
		try
		{
			tD = Double.parseDouble(strD);
	   	} catch(Exception e)
   		{
	       System.out.println("Exception in getDoubleValueMethod:"+e);
		   e.printStackTrace();
		}
		return tD;
	}

}
