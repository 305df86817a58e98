/*
 * Turns the virtual network rows collected by an AzureVirNetTest into detail lines and uploads
 * them. Virt_net_count_dd reads virNetworkList_DD and writes one fieldSep-joined line of seven
 * columns per site, replacing null or empty values with N/A, then calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class AzureVirNetTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	AzureVirNetTest azureObj = null;
	/**
	 * Public and true, so every call prints the list and each line to standard output.
	 */
	public boolean isDebugOn = true;

	public AzureVirNetTest_DD(String G_processName) {
		super(G_processName);
	}

	/**
	 * Arguments are positional; args2 is the only one not forwarded to uploadResults.
	 */
	public void  Virt_net_count_dd(String args0,String args1,String args2,String args3,String args4,
			String args5,String args6,String args7,String args8,String args9,EgTest obj)
	{
		try
		{
			azureObj = (AzureVirNetTest) obj;
			ArrayList list = azureObj.virNetworkList_DD;
			if(isDebugOn)
				System.out.println("[AzureVirNetTest_DD] Virt_net_count detail-->"+list);
			// This return leaves the method from inside the try, so no upload happens when there
			// are no sites.
			if(list == null || list.size() == 0)
				return;
			
			int size = list.size();
			String temp = "";
			for(int a = 0 ; a < size ; a++)
			{
				ArrayList subList = (ArrayList)list.get(a);
				// Rows shorter than the seven columns built by AzureVirNetTest are skipped.
				if(subList == null || subList.size() < 7)
					continue;
				String name = (String)subList.get(0);
				if(name == null || name.length() == 0)
					name = "N/A";
				else
					name = name.trim();
				String state = (String)subList.get(1);
				if(state == null || state.length() == 0)
					state = "N/A";
				else
					state = state.trim();
				String location = (String)subList.get(2);
				if(location == null || location.length() == 0)
					location = "N/A";
				else
					location = location.trim();
				String subnetName = (String)subList.get(3);
				if(subnetName == null || subnetName.length() == 0)
					subnetName = "N/A";
				else
					subnetName = subnetName.trim();
				String subnetAddPrefix = (String)subList.get(4);
				if(subnetAddPrefix == null || subnetAddPrefix.length() == 0)
					subnetAddPrefix = "N/A";
				else
					subnetAddPrefix = subnetAddPrefix.trim();
				String addPrefix = (String)subList.get(5);
				if(addPrefix == null || addPrefix.length() == 0)
					addPrefix = "N/A";
				else
					addPrefix = addPrefix.trim();
				String id = (String)subList.get(6);
				if(id == null || id.length() == 0)
					id = "N/A";
				else
					id = id.trim();
				// Column order matches list order, so for example [vnet1, Created, null, ...]
				// gives vnet1, Created, N/A, ... joined by fieldSep.
				temp = name+fieldSep+state+fieldSep+location+fieldSep+subnetName+fieldSep+subnetAddPrefix+fieldSep+addPrefix+fieldSep+id;
				if(isDebugOn)
					System.out.println("[AzureVirNetTest_DD] Virt_net_count addLine==>"+temp);
				addLine(temp);
			}
		}
		catch(Exception e)
		{
			// A wrong obj type or a non-string element lands here after being cast, and the upload
			// still runs.
			e.printStackTrace();
		}
		try
		{
			uploadStatus = uploadResults(args0,args1,args3,args4,args5,args6,args7,args8,args9);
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
