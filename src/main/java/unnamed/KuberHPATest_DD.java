/*
 * Handles the three autoscaler condition tests in the same way. Each handler strips a leading "+"
 * from info to get a namespace:name key and reads one of KuberHPATest's condition tables from the
 * given test instance. It adds the stored text as a line when one exists and then uploads the
 * result. The eg argument must be a KuberHPATest. Otherwise the cast fails, and the outer catch
 * prints the stack trace without uploading.
 */
package unnamed;

import java.util.Hashtable;

public class KuberHPATest_DD extends EgTest_DD
{
    /**
     * Holds the outcome of the latest upload made by any of the three handlers.
     */
    public boolean uploadStatus = false;

    public KuberHPATest_DD(String testName)
    {
	super(testName);
    }

    public void Scales_state_dd( String methodName, String measureName, String targetHost, String reportingName,
                             String portNo, String siteName, String info, 
                             String msmtHost, String msmtTime, String state, EgTest eg )
    {
	String stateKey, DDmsg;
	Hashtable ableToScale_DDHash = null;

	try
	{
		stateKey = info;
		// Example: info "+prod:web" becomes the key "prod:web". The original info, with its "+",
		// is still the value passed to uploadResults.
		if(stateKey.startsWith("+"))
			stateKey = stateKey.substring(1);

		ableToScale_DDHash = ((KuberHPATest)eg).ableToScale_DDHash;
		// With an empty table nothing is uploaded at all, not even a result without detail lines.
		if((ableToScale_DDHash == null) || (ableToScale_DDHash.size() == 0))
				return;
	
		DDmsg = (String)ableToScale_DDHash.get(stateKey);
		if((DDmsg != null) && (DDmsg.trim().length()>0))
		{
			// A key with no stored text still reaches the upload, only without a detail line.
			addLine(DDmsg.trim());
		}
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
	                                             info, msmtHost , msmtTime, state);
			if(uploadStatus == false)
				return ;
		}
		catch(Exception ex)
		{
			// Upload failures go to the error log, while other failures in this method go to the
			// stack trace in the outer catch.
			logToErrorFile("Error","Exception while uploading");
                	return;
		}

	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    }

    public void Activescale_state_dd( String methodName, String measureName, String targetHost, String reportingName,
                             String portNo, String siteName, String info, 
                             String msmtHost, String msmtTime, String state, EgTest eg )
    {
	String stateKey, DDmsg;
	Hashtable scaleActive_DDHash = null;

	try
	{
		stateKey = info;
		if(stateKey.startsWith("+"))
			stateKey = stateKey.substring(1);

		scaleActive_DDHash = ((KuberHPATest)eg).scaleActive_DDHash;
		// Same flow as Scales_state_dd, but reading the ScalingActive table.
		if((scaleActive_DDHash == null) || (scaleActive_DDHash.size() == 0))
				return;
	
		DDmsg = (String)scaleActive_DDHash.get(stateKey);
		if((DDmsg != null) && (DDmsg.trim().length()>0))
		{
			addLine(DDmsg.trim());
		}
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
	                                             info, msmtHost , msmtTime, state);
			if(uploadStatus == false)
				return ;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
                	return;
		}

	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    }

    public void Limitscale_state_dd( String methodName, String measureName, String targetHost, String reportingName,
                             String portNo, String siteName, String info, 
                             String msmtHost, String msmtTime, String state, EgTest eg )
    {
	String stateKey, DDmsg;
	Hashtable scaleLimits_DDHash = null;

	try
	{
		stateKey = info;
		if(stateKey.startsWith("+"))
			stateKey = stateKey.substring(1);

		scaleLimits_DDHash = ((KuberHPATest)eg).scaleLimits_DDHash;
		// Same flow as Scales_state_dd, but reading the ScalingLimited table.
		if((scaleLimits_DDHash == null) || (scaleLimits_DDHash.size() == 0))
				return;
	
		DDmsg = (String)scaleLimits_DDHash.get(stateKey);
		if((DDmsg != null) && (DDmsg.trim().length()>0))
		{
			addLine(DDmsg.trim());
		}
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
	                                             info, msmtHost , msmtTime, state);
			if(uploadStatus == false)
				return ;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
                	return;
		}

	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    }
}
