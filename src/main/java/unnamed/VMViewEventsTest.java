/*
 * Turns the severity lists built by the base class into six counts per measure pass and passes
 * them to addNewMeasure. The counts go in the order info, error, warning, audit success, audit
 * failure and others. The constructor also reads two yes-or-no flags from the test parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VMViewEventsTest extends VMViewEventTestBase
{
	public boolean isShowInfoDD =false;
	public boolean isShowSuccAuditDD =false;
	
	public VMViewEventsTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest =true;
		
		//Reading the commandline and test parameter values
		String param = null;
		// Only true or yes, in any case, sets a flag; any other non-blank value clears it, and a
		// missing or blank value leaves it false.
		param = getValueForParam("Show_info_dd");
		if (param != null && param.trim().length() > 0)
		{
			String val = param.trim();
			if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes"))
				isShowInfoDD =true;
			else 
				isShowInfoDD =false;
		}
		param = getValueForParam("Show_audit_sucess_dd");
		if (param != null && param.trim().length() > 0)
		{
			String val = param.trim();
			if(val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes"))
				isShowSuccAuditDD =true;
			else 
				isShowSuccAuditDD =false;
		}
	}

	@Override
	public void computeMeasures(Hashtable h)
	{
		// Each count keeps this starting value when its list is absent, as on the baseline-only
		// first pass or after a failed read.
		double infoCount = -5;
		double errorCount = -5;
		double warningCount = -5;
		double auditSuccessCount = -5;
		double auditFailCount = -5;
		double othersCount = -5;

		try
		{
			computeValues();

			// The table is static, so it can hold only other reporting names' lists; the counts
			// then stay at their starting values.
			if(vmViewEventTableHash == null || vmViewEventTableHash.size() ==0)
			{
				System.out.println("[VMViewEventsTest] vmViewEventTableHash is empty. There is no events !!!");
				return;
			}
			
			Enumeration keys = vmViewEventTableHash.keys();

			while (keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				if (key == null || key.length() == 0)
				{					
					continue;
				}

				ArrayList eventValueList = (ArrayList)vmViewEventTableHash.get(key);
				if(eventValueList == null )
				{
					continue;
				}
				int count = eventValueList.size();

				// Keys are matched against this reporting name's labels, so other instances' lists
				// and the Total list are ignored.
				if(key.equalsIgnoreCase("Info:"+reportingName))
				{
					infoCount = count;
				}
				else if(key.equalsIgnoreCase("Error:"+reportingName))
				{
					errorCount = count;
				}
				else if(key.equalsIgnoreCase("Warning:"+reportingName))
				{
					warningCount = count;
				}
				else if(key.equalsIgnoreCase("Audit failure:"+reportingName))
				{
					auditFailCount = count;
				}
				else if(key.equalsIgnoreCase("Audit success:"+reportingName))
				{
					auditSuccessCount = count;
				}
				else if(key.equalsIgnoreCase("Others:"+reportingName))
				{
					othersCount = count;
				}
			}

			ArrayList measureList = new ArrayList();

			// Audit success comes before audit failure here. For example, 3 info events and 1
			// error event give 3.0, 1.0, 0.0, 0.0, 0.0, 0.0.
			measureList.add(new Double(infoCount));
			measureList.add(new Double(errorCount));
			measureList.add(new Double(warningCount));
			measureList.add(new Double(auditSuccessCount));
			measureList.add(new Double(auditFailCount));
			measureList.add(new Double(othersCount));

			if(debugOn)
				System.out.println("[VMViewEventsTest] measureList==>"+measureList);
			addNewMeasure(measureList);
		}
		catch (Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
	}

	public static void main(String[] args)
	{
		Hashtable h = new Hashtable();
		VMViewEventsTest vmviewEventTest = new VMViewEventsTest(args);
		vmviewEventTest.computeMeasures(h);
	}


}
