/*
 * Reports how many pages were printed since the previous run, using the lifetime page counter read
 * over SNMP. fiveminpagecount takes the difference from count_prev, and computeMeasures then moves
 * count_prev to the new reading. The first run therefore returns -1 and adds nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PrinterPageCount extends EgSnmpGenericTest
{
	private long prev5minpagecount = 0;
	private long lifeprintcount = 0;
	private String pagesprintedlifetime = ".1.3.6.1.2.1.43.10.2.1.4";
	private String comString = null;
	ArrayList pagetime = new ArrayList();
	ArrayList pagecount = new ArrayList();
	private long count_prev=0,count_current=0;

	public static void main(String[] args)
	{

	}

	public PrinterPageCount(String args[])
	{
		super(args);
		setMeasureCount(1);

	}

	public void computeMeasures(Hashtable oh_target)
	{
		try
		{
			prev5minpagecount =0;
			prev5minpagecount = fiveminpagecount();
			if(count_current >0 )
				count_prev = count_current;
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(prev5minpagecount));
			if ( prev5minpagecount == -1)
				return;
			addNewMeasure(measureList);
		}
		catch(Exception ex)
		{
			setErrorMessage(ex.toString());
		}
	}
	public long fiveminpagecount()
	{
		 boolean status = runSnmpCmdForOid(pagesprintedlifetime);
		 if ((rhs!=null) && (rhs.length > 0))
		 {
			 if(rhs[0]!=null)
			 {
				 count_current=Long.parseLong(rhs[0]);
			 }
			 // For example, readings of 1200 then 1250 give 50. A falling counter, or a previous
			 // value of zero, yields -1 and no measure, but the new reading still becomes the
			 // baseline.
			 if (count_prev >0 && count_current >= count_prev)
				 prev5minpagecount=count_current - count_prev;
			else
				prev5minpagecount= -1;
	 	 return prev5minpagecount;
		}
		else
		{

			 return -1;
		}
	}
}
