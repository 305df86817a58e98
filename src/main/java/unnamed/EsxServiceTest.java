package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports 1 for each running service and 0 otherwise, only for the services named in the
 * Service_Name parameter.
 */
class EsxServiceTest extends VmEsx3iBase {

	String serviceNames = null;
	
	public EsxServiceTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		this.setMeasureCount(measureCount);
		try {
			serviceNames = getValueForParam("Service_Name"); }
		catch (Exception ex) { ex.printStackTrace(); } 
	}
	
	public void freeTest() {
	}

	public void computeMeasures(Hashtable ht) {
		//EXECUTION BAIL OUT CONDITION. IF CHILD PARAMETER IS NOT DEFINED OR INVALID, RETURN NOW
		if(null == serviceNames || serviceNames.length()<=0) {
			return;
		}
		
		//NAME PROVIDED, SPLIT THEM ON COMMA
		String[] tempServiceNamesArray = serviceNames.split(",");
		ArrayList tempListOfServices = new ArrayList(Arrays.asList(tempServiceNamesArray));
				
		//COLLECT DATA
		boolean dataCollected = getData();
		if(!dataCollected) {
			return; }
		
		//COMPUTE MEASURES
		Hashtable serviceInfoMapping = getServiceInfoMapping();
		if (serviceInfoMapping != null) {
			Enumeration en = serviceInfoMapping.keys();
			while (en.hasMoreElements()) {
				String serviceName = (String) en.nextElement();

				//ADD VALUE - IF THIS SERVICE WAS IN THE CHILD PARAMETER LIST
				if(!tempListOfServices.contains(serviceName)) {
					continue;
				} else {
					double serviceStatus = 0.0;
					// Unboxing throws if the map holds a null or a value that is not a Boolean.
					if ((Boolean) serviceInfoMapping.get(serviceName)) {
						serviceStatus = 1.0;
					}
					ArrayList valueList = new ArrayList();
					valueList.add(Double.valueOf(serviceStatus));
					this.addNewMeasure(serviceName, valueList);
				}
			}
		}
	}

	public static void main(String args[]) {
		EsxServiceTest vmbs = new EsxServiceTest(args);
		Hashtable htParam = new Hashtable();
		vmbs.computeMeasures(htParam);
	}

}
