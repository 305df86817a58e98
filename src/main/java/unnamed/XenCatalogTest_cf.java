/*
 * For each catalog in the Catalogs configuration lines that collectMetrics gathers for this
 * reportingName, reports five settings: allocation type, assigned administrators, catalog kind,
 * provisioning server address and provisioning server domain. Lines are scanned in order. A Name
 * line sets the current catalog, and each other recognised line appends its value. Once five
 * values are collected they are filed under the current name and a new list begins. Each filed
 * catalog is then passed to addNewMeasure as its name plus its list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenCatalogTest_cf extends XenDDCConfigBase {
	
	public XenCatalogTest_cf(String []args)	{
		super(args);
		this.setMeasureCount(6);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable params) {
		
		//Collect the information related to XenApp DDC
		collectMetrics();
				
		// Holds the configuration sections keyed by heading; nothing is reported when
		// collectMetrics left none for this reportingName.
		Hashtable storeThisHash=(Hashtable)XenDDCConfigBaseHash.get(reportingName);
		
		if(storeThisHash == null || storeThisHash.size() == 0){
			return;
		}
			
		ArrayList Catalogs = null;
		String tempCatalogs = "Catalogs configuration";
		
		if(storeThisHash.containsKey(tempCatalogs))
			Catalogs = (ArrayList) storeThisHash.get(tempCatalogs);			
		
		if(Catalogs != null && Catalogs.size() != 0){
			
			//Variables
			String CatalogName = "";
			String AllocationType = "";
			String AdministratorsAssignedToCatalog = "";
			String CatalogKind = "";
			String ProvisioningServerAddress = "";
			String ProvisioningServerDomain = "";
			
			//Array list to store the values
			ArrayList catalogList = new ArrayList();
			
			//Hash to store each catalog and array class
			Hashtable catalogName_CatalogClassHash = new Hashtable();
			
			//Arraylist to store the CatalogClass values for each CatalogName
			ArrayList catalogClassList = null;
			
			//Loop starts here
			int length = Catalogs.size();			
			for(int index = 0; index < length; index++){
				
				//Basic checks
				String instantiationStr = (String) Catalogs.get(index);
				
				if (instantiationStr == null || instantiationStr.length() == 0) continue;
				
				//Check the values here
				instantiationStr = instantiationStr.trim();
				
				// Name : is tested first, so any line containing it is taken as a name. Values are
				// everything after the first colon of the trimmed line, untrimmed, so Name : Cat1
				// gives ' Cat1'. Only a line ending at its colon, such as Allocation Type :, gets
				// '-'.
				if (instantiationStr.indexOf("Name :") != -1){
					CatalogName = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
				}else if(instantiationStr.indexOf("Allocation Type :") != -1){
					AllocationType = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
					if (AllocationType == null || AllocationType.length() == 0) AllocationType = "-";
					catalogList.add(AllocationType);
				}else if(instantiationStr.indexOf("Administrators assigned to catalog :") != -1){
					AdministratorsAssignedToCatalog = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
					if (AdministratorsAssignedToCatalog == null || AdministratorsAssignedToCatalog.length() == 0) AdministratorsAssignedToCatalog = "-";
					catalogList.add(AdministratorsAssignedToCatalog);
				}else if(instantiationStr.indexOf("Catalog Kind :") != -1){
					CatalogKind = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
					if (CatalogKind == null || CatalogKind.length() == 0) CatalogKind = "-";
					catalogList.add(CatalogKind);
				}else if(instantiationStr.indexOf("Provisioning Server Address :") != -1){
					ProvisioningServerAddress = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
					if (ProvisioningServerAddress == null || ProvisioningServerAddress.length() == 0) ProvisioningServerAddress = "-";
					catalogList.add(ProvisioningServerAddress);
				}else if(instantiationStr.indexOf("Provisioning server Domain :") != -1){
					ProvisioningServerDomain = instantiationStr.substring((instantiationStr.indexOf(":") + 1), instantiationStr.length());
					if (ProvisioningServerDomain == null || ProvisioningServerDomain.length() == 0) ProvisioningServerDomain = "-";
					catalogList.add(ProvisioningServerDomain);
				}
				
				//If catalog name is not null and the list contains all the data, then make a map
				if ((CatalogName != null && CatalogName.length() != 0) && (CatalogName != null && catalogList.size() == 5) ){					
					catalogClassList = catalogList;
					catalogName_CatalogClassHash.put(CatalogName, catalogClassList);
					catalogList = new ArrayList();
				}								
			}
			
			//Report the data for each catalog
			if(catalogName_CatalogClassHash != null && catalogName_CatalogClassHash.size() !=0){
				
					// Hashtable key order is unspecified, so catalogs are reported in no fixed
					// order.
					Enumeration catalogName_CatalogEnumeration = catalogName_CatalogClassHash.keys();		
					
					while(catalogName_CatalogEnumeration.hasMoreElements()){
						String name = (String) catalogName_CatalogEnumeration.nextElement();
						if (name != null && name.length() != 0){
							ArrayList list = (ArrayList) catalogName_CatalogClassHash.get(name);
								
							if (list != null && list.size() != 0){
								addNewMeasure(name, list);
							}
						}
					}
			}
		}
	}
		
	/**
	 * Runs a single collection with an empty parameter table.
	 */
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		XenCatalogTest_cf test = new XenCatalogTest_cf(args);
		test.computeMeasures(params);	
	}
}
