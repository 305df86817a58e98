/*
 * Lists printer output bins by name over SNMP and reports an available value and a busy value for
 * each named bin. discover rebuilds ht_outputName on every call, so a failed walk leaves it empty
 * and computeMeasures returns without measures. computeMeasures then walks the status column and
 * converts each value with Number2Binary. It stores the results in ht_available and ht_busy and
 * reads them back in a second pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PrinterOutputTest extends EgSnmpGenericTest
{
	private String outputnameOID =".1.3.6.1.2.1.43.9.2.1.12";
	private String outputStatus =".1.3.6.1.2.1.43.9.2.1.6";

	Hashtable ht_outputStatus,ht_outputName;
	Hashtable ht_available = new Hashtable(), ht_busy = new Hashtable();
	Enumeration ee;
	private String comString = null;

	public static void main(String[] args)
	{
		PrinterOutputTest pot = new PrinterOutputTest(args);
	}

	public void discover()
	{
		ht_outputName = new Hashtable();
		boolean status = runSnmpCmdForOid(outputnameOID);
		if (status==false)
		{
			return;
		}
		if (lhs.length!=0)
		{
			for (int i=0;i<lhs.length;i++)
			{
				if (!ht_outputName.containsKey(lhs[i]))
				{
					ht_outputName.put(lhs[i], rhs[i]);
				}
			}
		}
	}
	public PrinterOutputTest(String args[])
	{
		super(args);
		setMeasureCount(2);

		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable oh_target)
	{
		try
		{
			discover();
			if (ht_outputName.size()==0)
			{
				return;
			}
			ht_outputStatus = new Hashtable();
			boolean status = runSnmpCmdForOid(outputStatus);
			if (status == false || lhs==null || lhs.length==0)
			{
				return;
			}
			for (int i=0;i<lhs.length;i++)
			{
				ht_outputStatus.put(lhs[i], rhs[i]);
			}
			ee = ht_outputName.keys();
			Number2Binary nb = new Number2Binary();
			String inputStatus="";

			while(ee.hasMoreElements())
			{
				String instance = ee.nextElement().toString();
				String outputName = (String)ht_outputName.get(instance);
				String statusValue = (String) ht_outputStatus.get(instance);
				String val = nb.convert(statusValue);

				double busy = 0;
				double available = 0;
				char[] str = val.toCharArray();
				String temp = str[str.length - 1]+"";
				String temp1 = str[0]+"";
				// Results by string: "0" gives busy 1 and available 1; "1001" gives busy 1 and
				// available 0; "101" gives busy -1 and available -1; "11" gives both 0. A last
				// character of "0" sets available to 1 after the busy cases have run.
				if((temp.equals("0") && (str.length == 1)) || (temp.equals("1") && (str.length == 4)) )
				{
					busy = 1;
				}
				else if(temp.equals("1") && (str.length == 3) )
				{
					busy  = -1;
					available = -1;
				}
				if (temp.equals("0") )
				{
					available=1;
				}

				ht_available.put(instance, new Double(available));
				ht_busy.put(instance, new Double(busy));
			}

			String val = "";
			String res = "";
			String pri = "";
			ee = ht_outputName.keys();
			while(ee.hasMoreElements())
			{
				ArrayList measureList = new ArrayList();
				String instance = ee.nextElement().toString();
				String ds1 = ht_available.get(instance).toString();
				double printerusage1 = Double.parseDouble(ds1);

				measureList.add(new Double(printerusage1));

				ds1 = ht_busy.get(instance).toString();
				printerusage1 =Double.parseDouble(ds1);
				measureList.add(new Double(printerusage1));

				res = (String)ht_outputName.get(instance);

				// Bins with blank or missing names produce no row.
				if (res==null || res.trim().length()==0)
					continue;

				addNewMeasure(res,measureList);
			}

		}
		catch(Exception ex)
		{
			setErrorMessage(ex.toString());
		}

	}
}
