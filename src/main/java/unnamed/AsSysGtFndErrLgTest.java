/*
 * Turns the "fnd"-filtered data returned by the base class into two measures per service,
 * TotalCount then TotalRate, in that order. computeMeasures records rows through
 * debugComputeMeasures(true), while main passes false so the same path only prints. When no data
 * comes back, a single row keyed "ALL" is produced instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsSysGtFndErrLgTest extends AsSysGtErrLogBase
{		
	ArrayList newIncludeList = new ArrayList();
	
	public AsSysGtFndErrLgTest(String[] args)
	{
		super(args);
		isDynamicInfoTest = true;
		// Two matches the two values that each row carries.
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable params)
	{
		debugComputeMeasures(true);
	}
	
	public void debugComputeMeasures(boolean checkFlag)
	{
		try
		{
			ArrayList values = null;
			String customerId = null;
			
			Hashtable data = getData("fnd");
			printOut("Hashtable is " + data);
			printOut("AsSysGtFndErrLgTest : Done with getdata from base");
			
			if (data == null || data.size() ==0)
			{
				values = new ArrayList();
				// The loop yields [0.0, -5.0] for the "ALL" row: a zero count and -5 for the rate.
				for (int i=0; i<2; i++)
				{
					if (i==0)
						values.add(new Double(0));
					else
						values.add(new Double(-5));
				}
				
				customerId = "ALL";
				if (checkFlag)
					addNewMeasure(customerId, values);
				return;
			}
			
			String service = null;
			
			ArrayList metricsList = new ArrayList();
			metricsList.add("TotalCount");
			metricsList.add("TotalRate");
			
			Hashtable servicesHastable = null;
			
			Enumeration ens  = data.keys();
			while(ens.hasMoreElements())
			{
				service = (String)ens.nextElement();
				printOut("Got data for servicename " + service);
				servicesHastable = (Hashtable) data.get(service);
				
				values = new ArrayList();
				Double tempDouble = null;
				for (int i=0; i<metricsList.size(); i++)
				{
					tempDouble = (Double)servicesHastable.get((String)metricsList.get(i));
					// A metric absent for a service falls back to the static NaDbl chosen in the
					// base constructor.
					if (tempDouble == null)
						tempDouble = NaDbl;
					
					values.add(tempDouble);
				}
				
				printOut("Adding measures for user " + service + " : " + values.toString());
				if (checkFlag)
					addNewMeasure(service, values);
			}
		}
		catch (Exception ex)
		{
			// Any exception, such as a service entry that is not a Hashtable, ends the loop; rows
			// already added are kept.
			printOut("Exception in AsSysGtFndErrLgTest computeMeasure method " + ex.getMessage());
			logToErrorFile("ERROR",entity + " : " + reportingName, "Exception in AsSysGtFndErrLgTest computeMeasure method" + ex.getMessage());
		}
		
	}
	
	public static void main(String[] args)
	{		
		for (int i=0; i<args.length; i++)
		{
			if (args[i].equalsIgnoreCase("-password"))
			{
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		
		new AsSysGtFndErrLgTest(args).debugComputeMeasures(false);
	}
}
