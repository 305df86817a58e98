/*
 * Produces one six-value measure for each virtual switch in the list stored under
 * "PANVSwitchDetails:" plus reportingName. For each named switch it encodes type, uplink presence,
 * link dependency and VLAN, and counts LPAN allocations and attached servers. It also records the
 * uplink name, allocation list and attachment list in three tables keyed by switch name. freeTest
 * replaces those tables with empty ones.
 */
package unnamed;

import com.egenera.management.web.service.Vswitch;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PANVSwitchTest extends PANMgrTestBase{

	/**
	 * Holds entries only for switches whose uplink name is non-null.
	 */
	public Hashtable uplinkName_DD = new Hashtable();
	public Hashtable lpanNames_DD = new Hashtable();
	public Hashtable pserverNames_DD = new Hashtable();

	public PANVSwitchTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
	}

	public void freeTest(){
		uplinkName_DD = new Hashtable();
		lpanNames_DD = new Hashtable();
		pserverNames_DD = new Hashtable();
	}

	public void computeMeasures(Hashtable prevResultHT){

		double type = -5;
		double uplk = -5;
		double dep = -5;
		double vlan = -5;
		double numOfLPans = -5;
		double numofPservers = -5;

		try{
			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0){
				return;
			}
			
			String vswitchKey = "PANVSwitchDetails:"+reportingName;
			
			if(measureHashTable.containsKey(vswitchKey) == false){
				return;
			}
			List VSwitchList = null;

			VSwitchList = (List)measureHashTable.get(vswitchKey);

			if(VSwitchList == null || VSwitchList.size() <= 0){
				return;
			}

			String vswName = null;
			List lpanAlloc = null;
			List pserversAtt = null;
			int VSWizeInLoop = VSwitchList.size();

			for(int i = 0; i < VSWizeInLoop; i++){

				Vswitch vs = (Vswitch)VSwitchList.get(i);

				if(vs == null){
					continue;
				}

				// Values are reset for each switch so one switch's results never carry into the
				// next.
				type = -5;
				uplk = -5;
				dep = -5;
				vlan = -5;
				numOfLPans = -5;
				numofPservers = -5;

				vswName = vs.getName();

				if(vswName == null || vswName.trim().length() == 0){
					continue;
				}

				vswName = vswName.trim();

				// "Ethernet" gives 1 and "FC" or "Fiber channel" gives 2, ignoring case; any other
				// or blank type stays -5.
				String typeOfVS = vs.getType();
				if(typeOfVS != null && typeOfVS.trim().length() > 0){
					typeOfVS = typeOfVS.trim();

					if(typeOfVS.equalsIgnoreCase("Ethernet") == true){
						type = 1;
					}
					else if(typeOfVS.equalsIgnoreCase("FC") == true || typeOfVS.equalsIgnoreCase("Fiber channel") == true){
						type = 2;
					}
				}

				String uplkName = vs.getUplinkName();
				if(uplkName == null){
					uplk = 0;
				}
				else{
					uplk = 1;
					uplinkName_DD.put(vswName, uplkName);
				}

				if(vs.isLinkDependency() == true){
					dep = 1;
				}
				else{
					dep = 0;
				}

				// A VLAN of -1 is reported as 0; any other id is reported as is.
				int vlanId = vs.getVlan();
				if(vlanId == -1){
					vlan = 0;
				}
				else{
					vlan = vlanId;
				}

				lpanAlloc = vs.getLpanAllocations();

				// Any non-null list, even an empty one, sets the count; a null list leaves -5 and
				// adds no table entry.
				if(lpanAlloc != null && lpanAlloc.size() >= 0){
					numOfLPans = lpanAlloc.size();
					lpanNames_DD.put(vswName, lpanAlloc);
				}

				pserversAtt = vs.getPServerAttachments();

				if(pserversAtt != null && pserversAtt.size() >= 0){
					numofPservers = pserversAtt.size();
					pserverNames_DD.put(vswName, pserversAtt);
				}

				ArrayList vsResult = new ArrayList();

				vsResult.add(new Double(type));
				vsResult.add(new Double(uplk));
				vsResult.add(new Double(dep));
				vsResult.add(new Double(vlan));
				vsResult.add(new Double(numOfLPans));
				vsResult.add(new Double(numofPservers));

				// Two switches with the same trimmed name share one key, and the later one
				// overwrites the table entries for that name.
				addNewMeasure(vswName, vsResult);

			}

		}
		catch(Exception e){
			String msg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity, msg);
		}
	}

	public static void main(String args[]){
		PANVSwitchTest test = new PANVSwitchTest(args);

		Hashtable ht = new Hashtable();
		test.computeMeasures(ht);
	}
}
