/*
 * Turns the VM lists gathered by an AzureVMStatusTest into detail rows and uploads them, with one
 * public method per list: registered, powered-on, powered-off, added, removed and other VMs. Each
 * method casts the passed EgTest and reads one of its *_dd lists. It builds one fieldSep-joined
 * row per usable entry, replacing blank values with "N/A", and hands each row to addLine before
 * calling uploadResults with its own arguments. The azureObj field is overwritten on every call,
 * and uploadStatus keeps the result of the latest upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class AzureVMStatusTest_DD extends EgTest_DD 
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the methods below.
	 */
	boolean uploadStatus = false;
	/**
	 * Set from the obj argument at the start of each method, so it always refers to the object
	 * passed in the latest call.
	 */
	AzureVMStatusTest azureObj = null;
	/**
	 * Gates the System.out tracing; while false, no list contents are printed.
	 */
	private boolean isDebugOn = false;

	public AzureVMStatusTest_DD (String scriptName)
	{
		super(scriptName);
	}

	/**
	 * Expects regVMSList_dd to hold ArrayLists of at least five strings in the order name, status,
	 * ip, pip, dname; shorter entries are skipped and any extra elements are ignored.
	 */
	public void Reg_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			// If obj is not an AzureVMStatusTest, a ClassCastException is thrown here and printed
			// by the catch below, and the upload step still runs.
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.regVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] Reg_vms_dd list -->"+list);
			// This return leaves the whole method, so a missing or empty list means no
			// uploadResults call for this invocation.
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				ArrayList subList = (ArrayList)list.get(a);
				if(isDebugOn)
					System.out.println("[AzureVMStatusTest_DD] Reg_vms_dd list -->"+subList);
				if(subList == null || subList.size() < 5)
					continue;
				String name = (String)subList.get(0);
				if(name == null || name.length() == 0)
					name = "N/A";
				else
					name = name.trim();
				String status = (String)subList.get(1);
				if(status == null || status.length() == 0)
					status = "N/A";
				else
					status = status.trim();
				String ip = (String)subList.get(2);
				if(ip == null || ip.length() == 0)
					ip = "N/A";
				else
					ip = ip.trim();
				String pip = (String)subList.get(3);
				if(pip == null || pip.length() == 0)
					pip = "N/A";
				else
					pip = pip.trim();
				String dname = (String)subList.get(4);
				if(dname == null || dname.length() == 0)
					dname = "N/A";
				else
					dname = dname.trim();
				// Columns are emitted as name, status, dname, pip, ip rather than in list order;
				// for example ["vm1 ", "Running", "", null, "d1"] yields vm1, Running, d1, N/A,
				// N/A joined by fieldSep.
				String temp = name+fieldSep+status+fieldSep+dname+fieldSep+pip+fieldSep+ip;
				if(isDebugOn)
					System.out.println("[AzureVMStatusTest_DD] temp -->"+temp);
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			// A failure while building rows is only printed, and control still falls through to
			// the upload.
			e.printStackTrace();
		}
		try
		{
			// targetHost is never passed to uploadResults.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Reads powerOnVMSList_dd as plain strings, each becoming a one-column row that is trimmed, or
	 * N/A when null or empty. Unlike the added and removed methods, empty entries are kept rather
	 * than skipped.
	 */
	public void PwrOn_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.powerOnVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] powerOnVMSList_dd -->"+list);
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				String temp = (String)list.get(a);
				if(temp == null || temp.length() == 0)
					temp = "N/A";
				else
					temp = temp.trim();
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same flow as PwrOn_vms_dd, reading powerOffVMSList_dd instead.
	 */
	public void PwrOff_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.powerOffVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] powerOffVMSList_dd -->"+list);
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				String temp = (String)list.get(a);
				if(temp == null || temp.length() == 0)
					temp = "N/A";
				else
					temp = temp.trim();
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Expects addedVMSList_dd entries to be strings of two parts separated by '#', and turns each
	 * into a two-column row; null or empty entries are skipped.
	 */
	public void Added_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.addedVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] addedVMSList_dd -->"+list);
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				String temp = (String)list.get(a);
				if(temp == null || temp.length() == 0)
					continue;
				// StringTokenizer drops empty tokens, so "cs1##vm1" still gives two tokens, while
				// "#vm1" gives one and "a#b#c" gives three; both of the latter are skipped.
				StringTokenizer sTokens = new StringTokenizer(temp,"#");
				if(sTokens.countTokens() != 2)
					continue;
				String cname = sTokens.nextToken();
				// The literal text "null", in any letter case, is reported as N/A.
				if(cname == null || cname.length() == 0 || cname.equalsIgnoreCase("null"))
					cname = "N/A";
				else
					cname = cname.trim();
				String vname = sTokens.nextToken();
				// The second part is tested after trimming, so a part made only of spaces becomes
				// N/A.
				if(vname == null || vname.trim().length() == 0 || vname.equalsIgnoreCase("null"))
					vname = "N/A";
				else
					vname = vname.trim();
				temp = cname+fieldSep+vname;
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Same parsing as Added_vms_dd, applied to removedVMSList_dd.
	 */
	public void Removed_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.removedVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] removedVMSList_dd -->"+list);
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				String temp = (String)list.get(a);
				if(temp == null || temp.length() == 0)
					continue;
				StringTokenizer sTokens = new StringTokenizer(temp,"#");
				if(sTokens.countTokens() != 2)
					continue;
				String cname = sTokens.nextToken();
				if(cname == null || cname.length() == 0 || cname.equalsIgnoreCase("null"))
					cname = "N/A";
				else
					cname = cname.trim();
				String vname = sTokens.nextToken();
				if(vname == null || vname.trim().length() == 0 || vname.equalsIgnoreCase("null"))
					vname = "N/A";
				else
					vname = vname.trim();
				temp = cname+fieldSep+vname;
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	/**
	 * Expects otherVMSList_dd to hold ArrayLists whose first two elements are name and status;
	 * shorter entries are skipped, and each other entry yields a two-column row.
	 */
	public void Other_vms_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
			String siteName,String info,String msmtHost,String msmtTime,String state,EgTest obj)
	{
		try
		{
			azureObj = (AzureVMStatusTest) obj;
			ArrayList list = azureObj.otherVMSList_dd;
			if(isDebugOn)
				System.out.println("[AzureVMStatusTest_DD] otherVMSList_dd -->"+list);
			if(list == null || list.size() == 0)
				return;
			int size = list.size();
			for(int a = 0 ; a < size ; a++)
			{
				ArrayList subList = (ArrayList)list.get(a);
				if(isDebugOn)
					System.out.println("[AzureVMStatusTest_DD] Other_vms_dd list -->"+subList);
				if(subList == null || subList.size() < 2)
					continue;
				String name = (String)subList.get(0);
				if(name == null || name.length() == 0)
					name = "N/A";
				else
					name = name.trim();
				String status = (String)subList.get(1);
				if(status == null || status.length() == 0)
					status = "N/A";
				else
					status = status.trim();
				String temp = name+fieldSep+status;
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state); 
			if(uploadStatus == false)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
