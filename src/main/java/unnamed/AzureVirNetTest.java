/*
 * Counts the virtual network sites in an Azure account and keeps their details for the detail
 * reader. computeMeasures fills the URL template through createUrl and stops if getUrl yields
 * nothing. It then fetches a Document with collectMeasures, and parsingValues turns each
 * VirtualNetworkSite element into a Hashtable. Each named site becomes a seven-element ArrayList
 * in virNetworkList_DD, which AzureVirNetTest_DD reads in that order, and the site count is
 * reported as the single measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;

public class AzureVirNetTest extends AzureTestBase {
	/**
	 * Format template with one %s slot, passed to createUrl.
	 */
	private String VIRTUAL_NETWORK_SERVICE = "https://management.core.windows.net/%s/services/networking/virtualnetwork";
	/**
	 * Detail rows, one ArrayList per site holding name, state, location, subnet name, subnet
	 * prefix, address prefix and id, in that order.
	 */
	public ArrayList virNetworkList_DD = new ArrayList();

	/**
	 * Drops the rows of the previous run by replacing the list.
	 */
	public void freeTest() {
		this.virNetworkList_DD = new ArrayList();
	}


	
	public  AzureVirNetTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public void  computeMeasures(Hashtable measures) 
	{
		try {

            // Getting url to fetch details from azure account
            createUrl(VIRTUAL_NETWORK_SERVICE);
            String virNetwork_url = getUrl();

            if (isDebugOn) {
                System.out.println("["+entity+"] virNetwork_url ->" + virNetwork_url);
            }
            if (virNetwork_url == null || virNetwork_url.length() ==0)
            {
            	return ;
            	
            }

            Document doc = this.collectMeasures();
            if(doc == null)
            	return;
            
            // Fetching elements which correspond to virtual network sites.
            ArrayList  vitNetworkList = parsingValues(doc,"VirtualNetworkSite");
            
            if(isDebugOn)
				System.out.println("["+entity+"] vitNetworkList ==>"+vitNetworkList);

            if(vitNetworkList == null || vitNetworkList.size() == 0)
            	return;
            
            //Fetching the virtual network details
            int size = vitNetworkList.size();
            // Replaced before filling, so readers see only this run's sites; the early returns
            // above leave the previous list untouched.
            virNetworkList_DD = new ArrayList();
            for(int a = 0 ; a < size ; a++)
            {
            	Hashtable ht = (Hashtable)vitNetworkList.get(a);
            	if(ht == null || ht.size() == 0)
            		continue;
            	// Keys are element:child pairs; a site without a name is left out of the detail
            	// rows.
            	String name = (String)ht.get("VirtualNetworkSite:Name");
            	if(name == null || name.length() == 0)
            		continue;
            	else
            		name = name.trim();
            	// These values may be null; they are stored as they are, and AzureVirNetTest_DD
            	// turns them into N/A.
            	String state = (String)ht.get("VirtualNetworkSite:State");
            	String location = (String)ht.get("VirtualNetworkSite:Location");
            	String subnetName = (String)ht.get("Subnet:Name");
            	String subnetPrefix = (String)ht.get("Subnet:AddressPrefix");
            	String addressPrefix = (String)ht.get("AddressPrefixes:AddressPrefix");
            	String id = (String)ht.get("VirtualNetworkSite:Id");
                ArrayList tempList = new ArrayList();
            	tempList.add(name);
            	tempList.add(state);
            	tempList.add(location);
            	tempList.add(subnetName);
            	tempList.add(subnetPrefix);
            	tempList.add(addressPrefix);
            	tempList.add(id);
                virNetworkList_DD.add(tempList);		
            }

            ArrayList measureList = new ArrayList();

            // The measure counts every parsed site, including those skipped for lacking a name, so
            // three sites with one unnamed report 3.0 while only two detail rows are stored.
            measureList.add(new Double (size));          
           
            if (isDebugOn) {
                System.out.println("[" + entity + "] measureList-->"+measureList);
                System.out.println("[" + entity + "] virNetworkList_DD==>"+virNetworkList_DD);
            }
            addNewMeasure(measureList);
            
		
	    }
		catch (Exception e)
		{
			// Failures are logged with their stack trace; a failure before addNewMeasure means no
			// measure for this run.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,error);
		}

	}
	
	/**
	 * Runs one collection from the command line with an empty measures table.
	 */
	public static void main (String[] args)
	{
			AzureVirNetTest obj = new AzureVirNetTest(args);
			obj.computeMeasures(new Hashtable());			
	}

}
