/*
 * Reports one row per system group for reportingName: a name, a type and two flag strings taken
 * from the first four elements of each entry in systemGroupsHash and added under the group id.
 * collectMetrics runs before the lookup. Null or empty text and a null or negative type become
 * "-". Any exception sets configError and ends the loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSystemGroups_cf extends CtxNsConfigTestBase
{
	public CtxNsSystemGroups_cf(String args[])
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable threshHash)
	{
		try{
			collectMetrics();
			
			Hashtable systemGroupsHashTable = null;
			if(systemGroupsHash != null && systemGroupsHash.containsKey(reportingName)){
				systemGroupsHashTable = (Hashtable)systemGroupsHash.get(reportingName);
			}

			if(systemGroupsHashTable == null || systemGroupsHashTable.size() == 0){
				return;
			}

			Enumeration e = systemGroupsHashTable.keys();
			while(e.hasMoreElements()){
				String groupId = (String)e.nextElement();
				ArrayList vals = (ArrayList)systemGroupsHashTable.get(groupId);

				// Indices 0–3 are read, so shorter entries are skipped silently.
				if(vals == null || vals.size() < 4){
					continue;
				}

				String groupName = (String)vals.get(0);
				Long groupType = (Long)vals.get(1);
				String isDefaultStr = (String)vals.get(2);
				String isBuiltInStr = (String)vals.get(3);

				String groupName2 = "-";
				String groupType2 = "-";
				String isDefaultStr2 = "-";
				String isBuiltInStr2 = "-";
				// -5 stands for a null type, so the check below treats null the same as a negative
				// type.
				long groupTypeNum = -5;
			
				if(groupName != null && groupName.length() > 0){
					groupName2 = groupName;
				}
				if(groupType != null){
					groupTypeNum = groupType.longValue();
				}
				// Type 0 is kept, so 0 → "0" and 3 → "3", while -1 or a null type leaves "-".
				if(groupTypeNum >= 0){
					groupType2 = groupTypeNum+"";
				}
				if(isDefaultStr != null && isDefaultStr.length() > 0){
					isDefaultStr2 = isDefaultStr;
				}
				if(isBuiltInStr != null && isBuiltInStr.length() > 0){
					isBuiltInStr2 = isBuiltInStr;
				}

				ArrayList al = new ArrayList();
				al.add(groupName2);
				al.add(groupType2);
				al.add(isDefaultStr2);
				al.add(isBuiltInStr2);

				addNewMeasure(groupId, al);
			}
		}
		catch(Exception e){
			configError = true;
		}
	}

	public static void main(String args[])
	{
		CtxNsSystemGroups_cf cf = new CtxNsSystemGroups_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
