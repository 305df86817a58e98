/*
 * Reads four memory and swap figures from the proxy over SNMP, scales positive ones from bytes to
 * gigabytes and reports them as one row without an info key. Each getMeasure call stands alone,
 * and no state carries between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BSGMemoryTest extends EgSnmpGenericTest
{
	/**
	 * Bytes per gigabyte, 1073741824.
	 */
	private double bytesToGB = 1024*1024*1024;
	public BSGMemoryTest(String[] ar)
	{
	
		super(ar);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


		/**
		 * Values are added as total, reqMem, totalSwap, reqSwap, which is not the fetch order;
		 * that add order is what the report shows.
		 */
		public void computeMeasures(Hashtable h)
	{
			double total = getMeasure(".1.3.6.1.4.1.3417.2.11.2.3.1");
            double totalSwap = getMeasure(".1.3.6.1.4.1.3417.2.11.2.3.2");
			double reqMem = getMeasure(".1.3.6.1.4.1.3417.2.11.2.3.3.0");
            double reqSwap = getMeasure(".1.3.6.1.4.1.3417.2.11.2.3.4.0");

			// Negative values, including the -5 failure marker, are passed on unscaled.
			if (total > 0)
				total = total/bytesToGB ;

			if(totalSwap>0)
				totalSwap=totalSwap/bytesToGB;

            if (reqMem > 0)
				reqMem = reqMem/bytesToGB ;

			if (reqSwap > 0)
				reqSwap = reqSwap/bytesToGB ;

			ArrayList alMeasure=new ArrayList();
			alMeasure.add(new Double(total));
			alMeasure.add(new Double(reqMem));
			alMeasure.add(new Double(totalSwap));
			alMeasure.add(new Double(reqSwap));

			System.out.println("[BSGMemoryTest]:Non Info====================>"+alMeasure);
			addNewMeasure(alMeasure);
	}

	/**
	 * Returns the parsed value of the last response row, or -5 if the query fails, returns no
	 * rows, or that last row is not numeric.
	 */
	public double getMeasure(String oid)
	{
		boolean flag=false;
		flag = runSnmpCmdForOid(oid);
		String key="";
		double value = -5 ;
		if(flag)
		{
			for(int i=0 ;i<lhs.length ; i++)
			{
				String val = rhs[i];
				try
				{
					value = Double.parseDouble(val);
					
				}
				catch(Exception ex)
				{
					value = -5 ;
					ex.printStackTrace();
				}
			}

		}
		return value ;
	}
	

	public static void main(String ar[])
	{
	}

}
