package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  DESCRIPTION
 *  This class extracts into a hashtable the configuration information of each of the desktop groups
 *  across the XenDesktop farm.
 *
 */

public class XenDeskGrpTest_cf extends XenDDCConfigBase  
{

	public XenDeskGrpTest_cf(String args[])
	{
		super(args);
		setMeasureCount(27);
		setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable sessionArgs)  
	{
		collectMetrics();

		// Reads the table filled by the base class for this reportingName; a missing or empty
		// table means no measures this run.
		Hashtable localCfHash = null;
		
		localCfHash = (Hashtable)XenDDCConfigBaseHash.get(reportingName);
		if(localCfHash == null || localCfHash.size() == 0){
			return;
		}else{

			String groupName = "";
			String groupOption = "";
			
			String configKey = "Desktop groups configuration";
			Hashtable groupsHash = new Hashtable();
			
			if(localCfHash.containsKey(configKey)){
				ArrayList dgLines = (ArrayList)localCfHash.get(configKey);
				
				if(dgLines == null || dgLines.size() == 0){
					return;
				}
				int size = dgLines.size();
				for(int i = 0;i < size;i++){
					// 27 settings for each desktop group
					String dgLine = (String)dgLines.get(i);
					if(dgLine == null || dgLine.length() == 0){
						continue;
					}
					dgLine = dgLine.trim(); // clean up before use
											
					// reading in the value for groupName
					if(dgLine.indexOf("Name :") != -1){
						// The value keeps its leading space because it is not trimmed; "Name :
						// Sales" gives " Sales".
						groupName = dgLine.substring((dgLine.indexOf(":") + 1)); // value for the group name
						if(groupName == null || groupName.length() == 0){
							continue;
						}
					}
					// reading in the information for the groups; if the previous line also had a group name,
					// new entries will be added accordingly
					if(groupName != null && groupName.length() >0){
						if(dgLine.indexOf("Name :") == -1){ // skipping this line
							// A line with no ':' adds "-" for that setting.
							if(dgLine.indexOf(":") != -1){
								groupOption = dgLine.substring((dgLine.indexOf(":") + 1)); // values for the other settings
								if(groupOption == null || groupOption.length() == 0){
									groupOption = "-";
								}
							}else{
								groupOption = "-";
							}
							ArrayList gSettings = (ArrayList)groupsHash.get(groupName);
							// When a name repeats, its settings are appended to the existing list,
							// so the count can go past 27.
							if(gSettings == null || gSettings.size() == 0){
								gSettings = new ArrayList();
							}
							gSettings.add(groupOption);
							groupsHash.put(groupName, gSettings);
						}
					}
				} // for loop
			}
			
			if(groupsHash == null || groupsHash.size() == 0){
				return;
			}
			Enumeration groupNames = groupsHash.keys();
			while(groupNames.hasMoreElements()){
				String key = (String)groupNames.nextElement();
				if(key != null && key.length() != 0){
					ArrayList values = (ArrayList)groupsHash.get(key);
					if(values != null && values.size() != 0){
						// Hashtable key order is not fixed, so groups are added in no set order.
						addNewMeasure(key,values);						
					}
				}
			}
		}// else
	}
	

	public static void main(String[] args)
	{
		XenDeskGrpTest_cf tResult = new XenDeskGrpTest_cf(args);
		Hashtable sessionArgs = new Hashtable();
		tResult.computeMeasures(sessionArgs);
	}
}
