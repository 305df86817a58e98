package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test that fetches subscribed services and reports, per service, days to expiry, a no-expiry flag
 * and uptime; ddHash keeps the raw service rows for the DD upload.
 */
public class CtxCdServiceTest extends GenericTest
{
	//Daily Delta Dynamic Info
	public Hashtable ddHash = new Hashtable();

	private String customerId = "";
	private String secureClientFilePath = "";
	private CtxCloudHelper ctxCloudHelperObj = null;
	/**
	 * Services whose expiry days are at or above this limit report -5 instead of a value; default
	 * 10000.
	 */
	private long maxAge = (long)10000;
	

	public CtxCdServiceTest(String[] parms)
	{
		super(parms);
		setMeasureCount(measureCount);

		//It is a DD test. 
		isNewDynamicInfoTest = true;

		//Need agentless DD for this test.
		needAgentlessDD = true;
		
		//Get customer Id
		String localStr = getValueForParam("Customer_Id");
		// A missing value, "Null" or "None" leaves customerId empty, which disables the cloud
		// helper below.
		if(localStr != null && !(localStr.trim().equalsIgnoreCase("Null")) && !(localStr.trim().equalsIgnoreCase("None"))) 
			customerId = localStr.trim();
		
		//Get secure client file path
		localStr = getValueForParam("Secure_Client_File_Path");
		if(localStr != null && !(localStr.trim().equalsIgnoreCase("Null")) && !(localStr.trim().equalsIgnoreCase("None"))) 
			secureClientFilePath = localStr.trim();
		
		
		//Max expiry Days
		localStr = getValueForParam("Max_expiry_days");
		if(localStr != null && !(localStr.trim().equalsIgnoreCase("Null")) && !(localStr.trim().equalsIgnoreCase("None"))) 
		{
			//valid,if number
			try
			{
				// A non-numeric value falls back to 10000 rather than keeping a partial parse.
				maxAge = Long.parseLong(localStr.trim());
			}
			catch(Exception ee)
			{
				maxAge = (long)10000; 
			}
		}
	
		// The helper is created only when both the customer id and the client file path are set;
		// otherwise computeMeasures reports nothing.
		if(customerId.length() > 0 && secureClientFilePath.length() > 0)
		{
			//Init CtxCloudHelper instance
			ctxCloudHelperObj = new CtxCloudHelper(customerId, secureClientFilePath);
		}
	}

	
	//Resets the dynamic info held by this instance.
	public void freeTest()
	{
		ddHash = new Hashtable();
	}
	
	
	public void computeMeasures(Hashtable serviceInstanceHash)
	{
		try
		{
			//Always initialize it, so that next instance should not have it.
			ddHash = new Hashtable();

			if(ctxCloudHelperObj == null)
			{
				System.out.println("[" + entity + "] Citrix Cloud object is NULL. So return!");
				return;
			}
			
			String accessToken = ctxCloudHelperObj.getAccessToken();
			if(accessToken == null || accessToken.trim().length() == 0)
			{
				System.out.println("[" + entity + "] Citrix Cloud accessToken is NULL OR length is ZERO. So return!");
				return;
			}
			
			if(ctxCloudHelperObj.isAuthenticate(accessToken) == false)
			{
				System.out.println("[" + entity + "] Citrix Cloud authentication failed. So return!");
				return;
			}
			
			//Just Sanity Check
			Hashtable hh = ctxCloudHelperObj.getSubscribedServices(accessToken);
			// An empty or null service table ends the run with ddHash still empty, so the DD step
			// uploads no rows.
			if(hh == null || hh.size() == 0)
			{
				System.out.println("[" + entity + "] No Subscribed Services. So return!");
				return;
			}
			
			//Always Clone it to public hastable.
			ddHash = (Hashtable)hh.clone();
			
			// Keys are walked on hh, not the clone, so later changes to ddHash cannot affect this
			// loop.
			Enumeration enumeration = hh.keys();

			String serviceName, serviceDisplayName, serviceProvider, upTime, expiryDays;
			ArrayList valueList = null;
			double noExpiryFlag;
			double upTimeVal = -5;
			double expiryDaysVal = -5;
			while(enumeration.hasMoreElements())
			{
				serviceName = (String)enumeration.nextElement();
				valueList = (ArrayList)hh.get(serviceName);
				// Each row needs at least 5 fields: index 1 display name, 2 provider, 3 uptime, 4
				// expiry days as strings.
				if(valueList == null || valueList.size() < 5) //Valid list
					continue;
				
				serviceDisplayName = (String)valueList.get(1);
				serviceProvider = (String)valueList.get(2);
				upTime = (String)valueList.get(3);
				expiryDays = (String)valueList.get(4);
				
				noExpiryFlag = 0;
				upTimeVal = -5;
				upTimeVal = getDoubleValue(upTime);
				expiryDaysVal = getDoubleValue(expiryDays);
				
				// Any negative expiry, including the -5 returned for an unparseable value, is
				// treated as no expiry: flag 1 and value -5.
				if(expiryDaysVal < 0)
				{
					//No Expiry(infinite) - assuming always negative numbers coming for this case
					noExpiryFlag = 1;
					expiryDaysVal = -5;
				}
				
				//if at or beyond the max expiry days, then not interested
				if(expiryDaysVal  >=  maxAge)
					expiryDaysVal = -5;

				// Measure order is expiry days, no-expiry flag, uptime; consumers read values by
				// this position.
				valueList = new ArrayList();
				valueList.add(new Double(expiryDaysVal));
				valueList.add(new Double(noExpiryFlag));
				valueList.add(new Double(upTimeVal));
				
				addNewMeasure(serviceName, valueList);
			}
		} 
		catch (Exception ex) 
		{
			String error = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, error);
		}
	}

	
	/**
	 * Returns -5 for null, blank, "-" or unparseable input, so -5 means no value throughout this
	 * test.
	 */
	private double getDoubleValue(String input)
	{
		double retVal = -5;
		if(input == null)
			return retVal;
		
		input = input.trim();
		if(input.length() == 0 || input.equalsIgnoreCase("-"))
			return retVal;
		
		//If exception come, return -5
		try {
			retVal = Double.parseDouble(input);
		}
		catch(Exception exx) {}
		
		return retVal;
	}
	
}
