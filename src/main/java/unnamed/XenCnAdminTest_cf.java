/*
 * For each administrator in the Administrators lines that collectMetrics gathers for this
 * reportingName, reports the values that follow its Name line. Each Name line switches the current
 * administrator. Every later non-Name line adds the text after its first colon, or '-', to that
 * administrator's list, so list length follows the input.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenCnAdminTest_cf extends XenDDCConfigBase {
	public XenCnAdminTest_cf(String []args){
		super(args);
		this.setMeasureCount(5);
		setConfigInfoTestFlag(true);
	}
	
	public void computeMeasures(Hashtable params){		
		//Collect the information related to XenApp DDC
		collectMetrics();
				
		Hashtable storeThisHash=(Hashtable)XenDDCConfigBaseHash.get(reportingName);
		
		if(storeThisHash == null || storeThisHash.size() == 0){
			return;
		}
		
		String adminName = "";
		String adminValues = "";
		
		//Hash Table to store the admin name and values		
		Hashtable adminName_adminValueHash = new Hashtable();
		
		String tempFindAdmin = "Administrators";
		if(storeThisHash.containsKey(tempFindAdmin)){
			ArrayList findAdmin = (ArrayList) storeThisHash.get(tempFindAdmin);
			if(findAdmin != null && findAdmin.size() != 0){
				int index = findAdmin.size();
				for(int jj=0; jj<index; jj++){
					String extractName = (String) findAdmin.get(jj);					
					if(extractName == null || extractName.length() == 0) continue;
					extractName = extractName.trim();
					if (extractName.indexOf("Name :") != -1){
						adminName = extractName.substring((extractName.indexOf(":") + 1));
						// An empty name leaves adminName empty, so the lines after it are skipped
						// until the next non-empty Name line; lines before the first Name line are
						// skipped the same way.
						if(adminName == null || adminName.length() ==0 ) continue;
					}if(adminName != null && adminName.length() > 0 && extractName.indexOf("Name :") == -1){
						if (extractName.indexOf(":") != -1) {
							adminValues = extractName.substring((extractName.indexOf(":") + 1));
							// A line without a colon adds "-" for that setting.
							if (adminValues == null || adminValues.length() == 0) adminValues = "-";
						} else adminValues = "-";
						// A name seen again appends to its existing list rather than starting a
						// new one.
						ArrayList adminValueList = (ArrayList) adminName_adminValueHash.get(adminName);
						if (adminValueList == null || adminValueList.size() == 0) adminValueList = new ArrayList();
						adminValueList.add(adminValues);
						adminName_adminValueHash.put(adminName, adminValueList);
					}
				}//End of loop			
			}else{
				return;
			}	
		}else{
			return;
		}		
		
		if(adminName_adminValueHash != null && adminName_adminValueHash.size() != 0){
			
				// Hashtable key order is unspecified, so administrators are reported in no fixed
				// order.
				Enumeration adminName_adminValueEnumeration = adminName_adminValueHash.keys();		
				while(adminName_adminValueEnumeration.hasMoreElements()){
					String name = (String) adminName_adminValueEnumeration.nextElement();
					if (name != null && name.length() != 0){
						ArrayList list = (ArrayList) adminName_adminValueHash.get(name);
							
						if (list != null && list.size() != 0){
							addNewMeasure(name, list);
						}
					}
				}
				
		}
	}
	
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		XenCnAdminTest_cf test = new XenCnAdminTest_cf(args);
		test.computeMeasures(params);	
	}	
}
