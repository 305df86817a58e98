/*
 * Reads six connection values from one SNMP walk and reports them as a single measure row.
 * computeMeasures issues the walk through the inherited runSnmpCmdForOid, then scans the inherited
 * lhs and rhs arrays pairwise, picking each value by the prefix of its left side, and passes the
 * parsed list to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CpsConnectionTest extends EgSnmpGenericTest
{

	private static String oid=".1.3.6.1.4.1.24427.2.2.2.1.1.2.10";

	public CpsConnectionTest(String args[])
	{
		super(args); 
		// Six matches the six values added to the list below, in this fixed order.
		setMeasureCount(6); 
	}
	@Override
	public void computeMeasures(Hashtable serverParams)
	{
		ArrayList list=new ArrayList();
		int n=0;
		boolean result=runSnmpCmdForOid(oid); 
		if(result==false)
		{
			return; 
		}
		// -5 is the value reported for any field the walk did not return or that fails to parse.
		String con_sum="-5"; 
		String con_cur="-5"; 
		String con_max="-5"; 
		String con_avl="-5";
		String con_sta_fai="-5"; 
		String con_app="-5"; 
	
		if(result==true)
		{
			for(int i=0; i<lhs.length; i++)
			{
				// This is a prefix test, so a left side such as "4.10" also matches "4.1", and a
				// later matching row overwrites an earlier one.
				if(lhs[i].startsWith("4.1"))
				{
					con_sum=rhs[i]; 
				}
				else if(lhs[i].startsWith("4.2"))
				{
					con_cur=rhs[i]; 
				}
				else if(lhs[i].startsWith("4.3"))
				{
					con_max=rhs[i]; 
				}
				else if(lhs[i].startsWith("7.1"))
				{
					con_avl=rhs[i]; 
				}
				else if(lhs[i].startsWith("7.2"))
				{
					con_sta_fai=rhs[i]; 
				}
				else if(lhs[i].startsWith("7.3"))
				{
					con_app=rhs[i]; 
				}
			}
			try
			{
				list.add(new Double(con_sum));
			}
			catch(Exception e)
			{
				list.add(new Double("-5"));
			}
			try
			{
				list.add(new Double(con_cur));
			}
			catch (Exception e)
			{
				list.add(new Double("-5"));
			}

			try
			{
				list.add( new Double(con_max));
			}
			catch(Exception e)
			{
				list.add(new Double("-5")); 
			}
			try
			{
				list.add( new Double(con_avl)); 
			}
			catch (Exception e)
			{
				list.add(new Double("-5")); 
			}
			try
			{
				list.add( new Double(con_sta_fai));
			}
			catch(Exception e)
			{
				list.add(new Double("-5")); 
			}
			try
			{
				list.add( new Double(con_app)); 
			}
			catch(Exception e)
			{
				list.add(new Double("-5"));
			}

			System.out.println("[CpsConnectionTest]===>Measures Output===>"+list);
			addNewMeasure(list); 
		}

	}

	public static void main(String args[])
	{
		CpsConnectionTest obj= new CpsConnectionTest(args); 
		obj.computeMeasures(new Hashtable());

	}
}
