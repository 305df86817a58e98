/*
 * Lists printer input trays by name over SNMP, then reads each tray's status and reports three
 * measures per tray: available, busy and a paper flag. discover fills ht_inputName from the name
 * column, keyed by instance. computeMeasures calls discover, walks the status column into
 * ht_inputStatus under the same keys, and derives the three values into per-instance tables. A
 * second pass reads those tables back and adds one row per named tray.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PrinterInputTest extends EgSnmpGenericTest
{
	private static String inputnameOID =".1.3.6.1.2.1.43.8.2.1.18";
	private static String inputStatus =".1.3.6.1.2.1.43.8.2.1.11";

	Hashtable ht_inputStatus, ht_inputName = new Hashtable(), ht_available = new Hashtable(), ht_busy = new Hashtable(),ht_nopaper = new Hashtable();
	Enumeration ee;
	private double available=0,busy=0;
	private String comString = null;

	public static void main(String[] args)
	{
		int cnt=0;
		PrinterInputTest pit = new PrinterInputTest(args);
		pit.discover();
		pit.executeTest();
	}public void discover()
	{
		// ht_inputName is replaced only after a successful walk; on failure the previous run's
		// names remain. For a repeated instance key, the first value is kept.
		boolean status = runSnmpCmdForOid(inputnameOID);
		if (status)
		{
			ht_inputName = new Hashtable();

			if (lhs!=null && lhs.length!=0)
			{
				for (int i=0;i<lhs.length;i++)
				{
					if (!ht_inputName.containsKey(lhs[i]))
					{
						ht_inputName.put(lhs[i], rhs[i]);
					}
				}
			}
		}
	}
	public PrinterInputTest(String[] args)
	{
		super(args);
		setMeasureCount(3);

		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable oh_target)
	{
		try
		{
			discover();
			if (ht_inputName.size()==0)
			{
				return;
			}
			ht_inputStatus = new Hashtable();
			boolean status = runSnmpCmdForOid(inputStatus);
			if (status==false)
			{
				return;
			}
			if (lhs==null || lhs.length==0)
			{
				return;
			}

			for (int i=0;i<lhs.length;i++)
			{
				ht_inputStatus.put(lhs[i], rhs[i]);
			}

			ee = ht_inputName.keys();
			int cnt=0;
			Number2Binary nb= new Number2Binary();
			String inputStatus="";
			double nc =1.0;
			while(ee.hasMoreElements())
			{
				nc =1;
				String instance = ee.nextElement().toString();
				String res = (String)ht_inputName.get(instance);
				inputStatus= (String)ht_inputStatus.get(instance);
				int cntpaper=0;

				// The converted string is read as characters counted from its end. For example,
				// "100" has a last "0", giving available 1.0; its length of 3 keeps the paper flag
				// at 1.0; its second-from-last "0" and third-from-last "1" give busy 0. An empty
				// string throws on indexing, and the catch reports that through setErrorMessage.
				String val = nb.convert(inputStatus);
				available=0.0;
				double nofreeslot = 0.0;

				char str[] = val.toCharArray();

				String temp = str[str.length-1]+"";

				String temp1 = str[0]+"";

				if (temp.equals("0") )
				{
					available=1.0;

				}

				// Only a length of exactly four sets the paper flag to 0.
				if (str.length==4)
				{
					nc=0;
				}
				double busy=1;
				if(str.length >= 2)
				{
					if((str[str.length - 2]+"").equals("1") )
					{
						busy=0;
					}
					else if(str.length >= 3)
					{
						if((str[str.length - 3]+"").equals("1"))
						{
							busy=0;
						}
					}
				}
				ht_available.put(instance, new Double(available));
				ht_busy.put(instance, new Double(busy));
				ht_nopaper.put(instance,new Double(nc));
				String statusText = "";

			}
			String res="";
			String pri="";
			ee = ht_inputName.keys();
			double paper = 0.0;
			double p1=0.0;
			while(ee.hasMoreElements())
			{
				ArrayList measureList = new ArrayList();
				String instance = ee.nextElement().toString();
				double printerusage1=Double.parseDouble(ht_available.get(instance).toString());
				double printerusage2=Double.parseDouble(ht_busy.get(instance).toString());
				double printerusage3=Double.parseDouble(ht_nopaper.get(instance).toString());

				measureList.add(new Double(printerusage1));
				measureList.add(new Double(printerusage2));
				measureList.add(new Double(printerusage3));
				res = (String)ht_inputName.get(instance);
				// Trays with a blank or missing name get no row, although their values were still
				// computed.
				if (res==null || res.trim().length()==0)
					continue;
				else
					addNewMeasure(res,measureList);
			}

		}
		catch(Exception ex)
		{
			setErrorMessage(ex.toString());
		}

	}
}
