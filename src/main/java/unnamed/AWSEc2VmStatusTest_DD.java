/*
 * Turns the instance tables filled by AWSEc2VmStatusTest.computeMeasures into drill-down rows and
 * uploads them. Each of the five *_dd methods follows the same steps: cast the given test, format
 * one table (total, running, not running, added or removed) through getDetails, add each row with
 * addLine, then call uploadResults with the measurement fields. Row building and upload sit in
 * separate try blocks. A failure while building rows therefore still leads to an upload, while an
 * upload failure is printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class that offers DD operation for AWS EC2 Vm Status Test. 
 */
public class AWSEc2VmStatusTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call from any of the *_dd methods.
	 */
	boolean uploadStatus = false;
	
	public AWSEc2VmStatusTest_DD(String agg)
	{
		super(agg);
	}
	/**
	 * The last test object passed to any *_dd method; each call overwrites it.
	 */
	private AWSEc2VmStatusTest obj = null;

	public void Total_instances_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			// Throws a NullPointerException on a null or empty info; the empty catch then skips
			// the lines, but the upload below still runs.
			info.substring(1);

			obj = (AWSEc2VmStatusTest) test;
			// Rows come from the test's table as left by its latest computeMeasures call.
			ArrayList al_Val = getDetails(obj.ht_TotalInstance);

			if(al_Val != null && al_Val.size() > 0)
			{
				int size = al_Val.size();

				for(int i = 0 ; i < size ; i++)
				{
					String tmp = (String)al_Val.get(i);
					if(tmp != null)
						addLine(tmp);
				}
			}
		}
		catch (Exception e) {}	

		try
		{
			//additional uploading to database required---start
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{

			}
			//additional uploading to database required---end
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	
	public void Instance_powered_on_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			// Same guard on info as in Total_instances_dd.
			info.substring(1);

			obj = (AWSEc2VmStatusTest) test;
			// Only instances whose state was "running" are in this table.
			ArrayList al_Val = getDetails(obj.ht_PoweredOnInstance);

			if(al_Val != null && al_Val.size() > 0)
			{
				int size = al_Val.size();

				for(int i = 0 ; i < size ; i++)
				{
					String tmp = (String)al_Val.get(i);
					if(tmp != null)
						addLine(tmp);
				}
			}
		}
		catch (Exception e) {}	

		try
		{
			//additional uploading to database required---start
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{

			}
			//additional uploading to database required---end
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}

	public void Instance_powered_off_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			info.substring(1);

			obj = (AWSEc2VmStatusTest) test;
			// Holds every instance with a non-null state other than "running".
			ArrayList al_Val = getDetails(obj.ht_PoweredOffInstance);

			if(al_Val != null && al_Val.size() > 0)
			{
				int size = al_Val.size();

				for(int i = 0 ; i < size ; i++)
				{
					String tmp = (String)al_Val.get(i);
					if(tmp != null)
						addLine(tmp);
				}
			}
		}
		catch (Exception e) {}
		
		try
		{
			//additional uploading to database required---start
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{

			}
			//additional uploading to database required---end
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	
	public void Added_instances_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			info.substring(1);
			
			obj = (AWSEc2VmStatusTest) test;
			// This table is filled only from the second computeMeasures call on, so on the first
			// call getDetails returns null and no lines are added.
			ArrayList al_Val = getDetails(obj.ht_AddedInstance);

			if(al_Val != null && al_Val.size() > 0)
			{
				int size = al_Val.size();

				for(int i = 0 ; i < size ; i++)
				{
					String tmp = (String)al_Val.get(i);
					if(tmp != null)
						addLine(tmp);
				}
			}
		}
		catch (Exception e) {}
		
		try
		{
			//additional uploading to database required---start
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{

			}
			//additional uploading to database required---end
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	
	public void Removed_instances_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test)
	{
		try
		{
			info.substring(1);

			obj = (AWSEc2VmStatusTest) test;
			// After a region becomes empty, this table is a clone of the whole previous instance
			// table.
			ArrayList al_Val = getDetails(obj.ht_RemovedInstance);

			if(al_Val != null && al_Val.size() > 0)
			{
				int size = al_Val.size();

				for(int i = 0 ; i < size ; i++)
				{
					String tmp = (String)al_Val.get(i);
					
					if(tmp != null)
						addLine(tmp);
				}
			}
		}
		catch (Exception e) {}
		
		try
		{
			//additional uploading to database required---start
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			if(uploadStatus)
			{

			}
			//additional uploading to database required---end
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");

		}
	}
	
	/**
	 * Formats each entry of an ID-to-details table as one row of nine fields joined by fieldSep:
	 * name, instance ID, AMI, public IP, private IP, platform, type, zone, monitoring state. Row
	 * order follows Hashtable key enumeration, which is unspecified. Returns null for a null or
	 * empty table, which callers treat as no rows.
	 */
	public ArrayList getDetails(Hashtable ht)
	{
		String instId = "";
		ArrayList obj1 = null;

		if(ht != null && ht.size() != 0)
		{
			Enumeration en = ht.keys();
			ArrayList arr = new ArrayList();

			while(en.hasMoreElements())
			{
				instId = (String)en.nextElement();
				
				if(instId == null)
					continue;

				obj1 = (ArrayList)ht.get(instId);
				String name = "-";
				String ami_id = "";
				String instType = "";
				String zone = "";
				String OSPlat = "";
				String publicDnsName = "";
				String privateDnsName = "";
				String inst_status = "";
				// A details list with fewer than eight elements yields a row whose name is "-" and
				// whose other fields, apart from the ID, are empty.
				if(obj1 != null && obj1.size() >= 8)
				{
					name = (String)obj1.get(0);
					ami_id = (String)obj1.get(1);
					publicDnsName = (String)obj1.get(2);
					privateDnsName = (String)obj1.get(3);
					OSPlat = (String)obj1.get(4);
					instType = (String)obj1.get(5);
					zone = (String)obj1.get(6);
					inst_status = (String)obj1.get(7);
				}				
				
				// The instance ID comes from the table key and goes second, since the details list
				// does not hold it.
				arr.add(name
						+ fieldSep+instId
						+ fieldSep+ami_id
						+ fieldSep+publicDnsName
						+ fieldSep+privateDnsName
						+ fieldSep+OSPlat
						+ fieldSep+instType
						+ fieldSep+zone
						+ fieldSep+inst_status);
			}//end of while loop

			return arr;
		}//end of if

		return null;
	}
}//end of this class
