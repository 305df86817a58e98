/*
 * Reads a comma-separated list of service names from the "Service_name" parameter when
 * constructed, then on each computeMeasures call fetches the current service-state table from
 * EgServiceStates and adds one availability measure per configured name. A name that matches a
 * table key case-insensitively and whose state is "running" scores 100, a match in any other state
 * scores 0, and no match scores -5. Nothing is computed when meAgentless is set, and in that case
 * egu is also never created.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WinSvcCustTest extends GenericTest 
{
	/**
	 * -5 marks a configured service that was not found in the state table; computeMeasures resets
	 * it before each name.
	 */
	private double availability = -5;
	private boolean isDebugOn = true;
	
	private EgUtilities egu = null;

	ArrayList serviceNameList = new ArrayList();
	
	public WinSvcCustTest(String[] params) 
	{
		super(params);

		setMeasureCount(this.measureCount);
		
		isNewDynamicInfoTest = true;
		
		String servicename = getValueForParam("Service_name");
		
		if (servicename != null && servicename.length() > 0)
		{
			// StringTokenizer drops empty tokens, so "a,,b" yields two names; a whitespace-only
			// token is trimmed to "" and still stored, and computeMeasures skips it later.
			StringTokenizer st = new StringTokenizer(servicename, ",");
			while (st.hasMoreTokens())
			{
				String temp = st.nextToken();
				if (temp == null || temp.length() == 0)
				{
					continue;
				}
				
				temp = temp.trim();
				serviceNameList.add(temp);
			}
		}
		
		if (!(this.meAgentless))
		{
			this.egu = EgUtilities.createInstance();
		}
	}
	
	public void computeMeasures(Hashtable ht) 
	{
		
		if(meAgentless){
			return;
		}

		try
		{
			if (serviceNameList == null || serviceNameList.size() == 0)
			{
				return;
			}
			
			EgServiceStates ess = new EgServiceStates();
			ess.execute();
			
			Hashtable htServices = ess.getServiceStates();
			if (htServices == null)
			{
				htServices = new Hashtable();
			}
			
			int count = serviceNameList.size();
			for (int i = 0 ; i < count ; i++)
			{
				String svcName = (String) serviceNameList.get(i);
				
				if (svcName == null || svcName.trim().length() == 0)
				{
					continue;
				}
				
				// Reset for every name so the result for the previous service never carries over.
				availability = -5;

				String svcActualName = "";
				String svcStatus = "";
				
				Enumeration enums = htServices.keys();
				while (enums.hasMoreElements())
				{
					String temp = (String) enums.nextElement();
					if (temp == null || temp.trim().length() == 0)
					{
						continue;
					}
					
					// The scan only stops on a running match, so a key matching in another state
					// leaves 0 unless a later key also matches and is running.
					if (temp.equalsIgnoreCase(svcName))
					{
						availability = 0;
						
						String status = (String) htServices.get(temp);
						
						if (status != null && status.equalsIgnoreCase("running"))
						{
							availability = 100;
							break;
						}
					}
				}
								
				ArrayList svcAvailability = new ArrayList();
				svcAvailability.add(new Double(availability));
				
				addNewMeasure(svcName, svcAvailability);
			}
		}
		catch (Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			
			logToErrorFile("Error", entity, errMsg);
		}
		
	}

    public static void main(String args[]) 
	{
		new WinSvcCustTest(args).computeMeasures(new Hashtable());
	}
}
