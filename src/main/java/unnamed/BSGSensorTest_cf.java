/*
 * Reads a sensor table over SNMP and, for each sensor with a description, reports a status text
 * and an Enabled/Disabled flag under the description as info. getMeasure fetches three columns and
 * maps blank answers to "-". computeMeasures joins the columns on the response key and translates
 * the numeric status through a fixed list. It skips rows whose description is blank or "-". An
 * empty description table ends the run after an info log.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BSGSensorTest_cf extends EgSnmpGenericTest
{
		/**
		 * Measure count handed to setMeasureCount in the constructor.
		 */
		private static final int BSGSENSORTEST_MEASURE=3;

	public BSGSensorTest_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(true);

		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(BSGSENSORTEST_MEASURE);

	}
	
	public static void main(String args[])
	{
		String args1[]={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};		
		BSGSensorTest_cf bsg=new BSGSensorTest_cf(args1);
		bsg.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			String oid_count=".1.3.6.1.4.1.3417.2.1.1.1.1.1.9";
			String oid_fanStatus=".1.3.6.1.4.1.3417.2.1.1.1.1.1.6";
			String oid_lmstatus	=".1.3.6.1.4.1.3417.2.1.1.1.1.1.2"	;
			
			// The column read through oid_count holds the text used as each row's info name.
			Hashtable ht_fanDesc=getMeasure(oid_count);

			Hashtable ht_fanStatus=getMeasure(oid_fanStatus);

			Hashtable ht_LmStatus=getMeasure(oid_lmstatus);

			if(ht_fanDesc==null || ht_fanDesc.isEmpty() || ht_fanDesc.size()==0)
			{
				logToErrorFile("Info:",",No data for available Info",this.targetHost);
				return;
			}

			Enumeration en=ht_fanDesc.keys();
			while(en!=null  && en.hasMoreElements())
			{
				String key=(String)en.nextElement();
				
				String val2=(String)ht_fanDesc.get(key);
				// getMeasure stores "-" for blank answers, so this check drops sensors with no
				// description.
				if(val2==null || val2.trim().length()==0 || val2.equalsIgnoreCase("-"))
				{
					continue;
				}
				String ls  = (String)ht_LmStatus.get(key);
				String str =(String)ht_fanStatus.get(key);
				String strStatus=null;
				try
				{
					// Status codes start at 1 and are shifted down to index the list: "4" becomes
					// index 3, "Voltage low warning". An out-of-range code gives "-", and a
					// missing or non-numeric code throws and also gives "-".
					int r = Integer.parseInt(str);
					r=r-1;

					ArrayList arrHtStatus=new ArrayList();
					arrHtStatus.add("Ok");
					arrHtStatus.add("Unknown");
					arrHtStatus.add("Not installed");
					arrHtStatus.add("Voltage low warning");
					arrHtStatus.add("Voltage low critical");
					arrHtStatus.add("No power");
					arrHtStatus.add("Voltage high warning");
					arrHtStatus.add("Voltage high critical");
					arrHtStatus.add("Voltage high Severe");
					arrHtStatus.add("Temperature high warning");
					arrHtStatus.add("Temperature high critical");

  					arrHtStatus.add("Temperature high severe");
					arrHtStatus.add("Fan slow warning");
					arrHtStatus.add("Fan slow critical");
					arrHtStatus.add("Fan stopped");


					if(r>=0 && r<arrHtStatus.size() )
					{
						strStatus = (String)arrHtStatus.get(r);
					}
					else
					{
						strStatus = "-";
					}

				}
				catch(Exception e)
				{
					strStatus = "-";
					e.printStackTrace();
				}

				String strLm=null;


				// After trimming, "1" maps to Enabled and "2" to Disabled; anything else,
				// including a missing key, gives "-".
				if(ls!=null && ls.trim().equalsIgnoreCase("1"))
				{
					strLm="Enabled";
				}
				else if(ls!=null && ls.trim().equalsIgnoreCase("2"))
				{
					strLm="Disabled";
				}
				else
				{
					strLm="-";
				}

				// The row holds the status text, then the flag.
				ArrayList a1=new ArrayList();
                a1.add(strStatus);
				a1.add(strLm);
				addNewMeasure(val2,a1);
				
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error:",this.entity+",error occur in the computeMeasure",ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * Runs one SNMP query and keys each entry without a leading dot by its left-hand name. A null
	 * or blank right-hand value is stored as "-", and a failed query returns an empty table.
	 */
	private Hashtable getMeasure(String oid)
	{
		Hashtable htRetval= new Hashtable();
		String key,val=null;
		boolean flag=false;

		flag=runSnmpCmdForOid(oid);


		try
		{
			if(flag)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(!(lhs[i].startsWith(".")))
					{
						key=lhs[i];
						if(rhs[i]!=null && rhs[i].trim().length()>0)
							val=rhs[i];
						else
							val="-";
						htRetval.put(key,val);
					}
				}
			}
		}
		catch(Exception ex)
		{
			logToErrorFile("Error:",this.entity+",Error occur in the getMeasures",ex.toString());
			ex.printStackTrace();
		}
		return htRetval;
	}
}
