/*
 * Collects per-CPU utilisation and two MHz figures over SNMP. getMeasure walks one OID and returns
 * its values as a list of indexes. For each index, computeMeasures appends it to four column OIDs,
 * reads each one with getMeasures into a key-to-value table, and matches rows across the tables by
 * key. Values are parsed with getDouble and passed to addNewMeasure, named by the first table's
 * value only when more than one index was found. main runs one poll with an empty argument table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPRCpuUtilTest extends EgSnmpGenericTest
{
	/**
	 * Cleared after the first empty name table so the message is logged once per object.
	 */
	boolean isFirst=true;
	
	public HPRCpuUtilTest(String[] args)
	{
		super(args);
		setMeasureCount(3);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable arguments)
	{
		try
		{
			  ArrayList indexList=getMeasure(".1.3.6.1.4.1.25506.2.3.1.3.3.1.2");

			  // Each index triggers four separate SNMP calls, made one after another.
			  for (int i=0; i<indexList.size(); i++)
			  {
			    Hashtable nameTab = getMeasures(".1.3.6.1.2.1.47.1.1.1.1.7." +indexList.get(i));
				 Hashtable processorUtilTab = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.6." +indexList.get(i));
				 Hashtable cpuPower2MHZTab = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.20." +indexList.get(i));
				 Hashtable cpuInitialSpeedMHZTab = getMeasures(".1.3.6.1.4.1.25506.2.6.1.1.1.1.26." +indexList.get(i));

				  // An empty name table for any index returns at once, so later indexes are not
				  // polled either.
				  if(nameTab ==null || nameTab.size() == 0)
				 {
					if(isFirst)
					{
						logToErrorFile("Info :","HPRCpuUtilTest error occured in getMeasure for targetHost:",targetHost);
						isFirst=false;
					}
					 return;
				 }

				 Enumeration enumer = nameTab.keys();
				 while(enumer.hasMoreElements())
				 {
				   String index=(String)enumer.nextElement();
				   String cpuInstance=(String)nameTab.get(index);
				   // A key missing from another table gives null, which getDouble turns into -5.
				   String processorUtil =(String)processorUtilTab.get(index);
				   String cpuPower2MHZ =(String)cpuPower2MHZTab.get(index);
				   String cpuInitialSpeedMHZ =(String)cpuInitialSpeedMHZTab.get(index);

				   // getMeasures has already replaced blank values with "-5", so those parse to
				   // -5.0. A non-numeric value throws out of both loops to the outer catch.
				   double processorUtilDouble = getDouble(processorUtil);
				   double cpuPower2MHZDouble = getDouble(cpuPower2MHZ);
				   double cpuInitialSpeedMHZDouble = getDouble(cpuInitialSpeedMHZ);

				   ArrayList measureArr = new ArrayList();
				   measureArr.add(new Double(processorUtilDouble));
				   measureArr.add(new Double(cpuPower2MHZDouble));
				   measureArr.add(new Double(cpuInitialSpeedMHZDouble));

				    System.out.println("[HPRCpuUtilTest]MeasureList=====>"+measureArr);
				   // With a single index the row is added without an instance name.
				   if(indexList.size()>1)
					   addNewMeasure(cpuInstance,measureArr);
					   else
					   addNewMeasure(measureArr);
				 }
			  }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Unlike getMeasure, this method trims keys and stores null or blank values as "-5", so the
	 * table never holds empty strings. A failed call gives an empty table.
	 */
	public Hashtable getMeasures(String arg_oid)
	{
	   boolean status=false;
			   status=runSnmpCmdForOid(arg_oid);
   		 Hashtable ht = new Hashtable();

			
			String l_res = "";
			String r_res = "";

			try
			{
				
				 if (status)
				 {
				  for (int i = 0; i < lhs.length; i++)
				  {
					  String instance=lhs[i].trim();
					  String val="-5";

						  if ((rhs[i]!=null)&&(rhs[i].trim().length()>0))
						   {
							val=rhs[i].trim();
						   }
					  ht.put(instance, val);
					 
				  }
				 }
			}
			catch (Exception e)
			{
				logToErrorFile("Error:","HPRCpuUtilTest error occured in getMeasure",e.toString());
				e.printStackTrace();
			}

		   return ht;
	   }


	/**
	 * The list keeps the order of lhs and rhs. Non-empty values are trimmed, and null or empty
	 * ones are added unchanged.
	 */
	public  ArrayList getMeasure(String arg_oid)
	{
	  boolean status;

	  status=runSnmpCmdForOid(arg_oid);

	  ArrayList arr=new ArrayList();

	  String l_res = "";
	  String r_res = "";
	  try
	  {
		  if(status)
		  {  
		      for(int i=0;i<lhs.length;i++)
		      {
			    String val=rhs[i];
				if(val!=null&&val.length()>0)
				val=val.trim();
			    
				arr.add(val);

			  }
		   }
	  }
	  catch (Exception e)
	  {
			logToErrorFile("Error:","HPRCpuUtilTest error occured in getMeasure",e.toString());
			e.printStackTrace();
	  }

	   return arr;
	}
	 
	
	 /**
	  * Null or empty input gives -5. Otherwise Double.parseDouble is used, which throws
	  * NumberFormatException on text such as "-" and leaves the caller to handle it.
	  */
	 public double getDouble(String arg)
	 {
		   double val=-5;

		   if(arg!=null&&arg.length()>0)
		   {
				val=Double.parseDouble(arg);			 
		   }

		   return val;
	 }


	public static void main(String[] args)
	{
		HPRCpuUtilTest obj=new HPRCpuUtilTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
