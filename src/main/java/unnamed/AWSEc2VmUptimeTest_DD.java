package unnamed;

import java.util.Hashtable;

public class AWSEc2VmUptimeTest_DD extends EgTest_DD {
	boolean uploadStatus = false;
	private AWSEc2VmUptimeTest obj = null;

	public AWSEc2VmUptimeTest_DD(String name) {
		super(name);
	}

	/**
	 * Handles the reboot result for one step: the info string, with any leading "+" dropped,
	 * is looked up in the test's ddHash, and a hit is added as a line. The upload below runs even
	 * when the lookup throws, so a step with nothing to add is still reported.
	 */
	public void Rebooted_dd(String methodName,String measureName, String targetHost,
            String reportingName, String portNo, String siteName, String info,
            String msmtHost, String msmtTime, String state, EgTest obj)
	{
		try
		{
			// Throws ClassCastException for any EgTest other than AWSEc2VmUptimeTest; it is caught
			// below and only logged.
			this.obj=(AWSEc2VmUptimeTest)obj;
			Hashtable h = null;
			h = this.obj.ddHash;

			int num = 0;
			if(h != null)
			{
				num = h.size();
			}
			if((h != null)&&(num > 0))
			{
				String k = new String(info);
				if(info.startsWith("+"))
				{
					// For example "+Rebooted" is looked up as "Rebooted". Only one leading "+" is
					// removed.
					k=info.substring(1, info.length());
				}

				// A missing key adds nothing and is not treated as an error.
				String val = (String)h.get(k);
				if(val != null)
				{
					addLine(val);
				}
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error" ," AWSEc2VmUptimeTest_DD "+e.toString());
			e.printStackTrace();
		}

		try {
			uploadStatus=uploadResults (methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}  catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
