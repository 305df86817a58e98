/*
 * Turns the role table from getVCRoles into one measure row per role, keyed by role name. Each row
 * holds the number of assigned users, a text summary of assignments per object type, the
 * permissions string and the role type. Missing data, or an empty or null role table, sets
 * configError instead of adding rows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCUserRoleInfo_cf extends VCConfigBase {
	
	int measurecount  = 5;
	
	public VCUserRoleInfo_cf(String[] args)
	{
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(measurecount);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
	
		Hashtable complete_Hashtable = new Hashtable();
	
		if(!isDataCollected()) 
		{
			configError = true;
			return;
		}
		
		Hashtable ht_VCRoles = getVCRoles();
		if(ht_VCRoles != null && ht_VCRoles.size() > 0)
		{
			Enumeration enumRoles = ht_VCRoles.keys();
			String roleAssignment = "";
			ArrayList s_users = null;
			
			while(enumRoles.hasMoreElements())
			{
				ArrayList arrList = new ArrayList();
				
				String key = (String) enumRoles.nextElement();
				ArrayList al_roles = (ArrayList) ht_VCRoles.get(key);
				
				String sRoleAssignments = "";
				String roleStr = "";
				String userCount = "";
				int userCount1 = 0;
				String sPermissions = "";
				String roleType = "";
				
				// Each role entry must be a three-element list of assignment table, permissions
				// and role type; any other shape still adds a row, with "0" users and empty text
				// fields.
				if(al_roles != null && al_roles.size() == 3)
				{
					Hashtable ht_roleAssignmentDetails = (Hashtable) al_roles.get(0);
					sPermissions = (String) al_roles.get(1);
					roleType = (String) al_roles.get(2);
					
					if (ht_roleAssignmentDetails != null && ht_roleAssignmentDetails.size() > 0)
					{
						Enumeration enumRoleAssignments = ht_roleAssignmentDetails.keys();
						while (enumRoleAssignments.hasMoreElements())
						{
							String sObjType = (String) enumRoleAssignments.nextElement();
							ArrayList al_Users = (ArrayList) ht_roleAssignmentDetails.get(sObjType);
							
							if (al_Users != null && al_Users.size() > 0)
							{
								userCount1 = userCount1 + al_Users.size();
								
								String sUsers = convertString(al_Users);
								
								// Assignments are joined with "||", each mapping an object type to
								// its comma-separated users with "<=>". For example, type A with
								// users x and y plus type B with none gives "A<=>x,y||B<=>" and a
								// count of 2; the order follows Hashtable key enumeration.
								roleAssignment = sObjType + "<=>" + sUsers;
								
								if (sRoleAssignments.length() == 0) {
									sRoleAssignments = roleAssignment;
								} else {
									sRoleAssignments = sRoleAssignments + "||" + roleAssignment;
								}
							}
							else
							{
								sObjType = sObjType + "<=>";
								
								if(sRoleAssignments.length() == 0) {
									sRoleAssignments = sObjType;
								} else {
									sRoleAssignments = sRoleAssignments + "||" + sObjType;
								}
							}
						}
					}
					else
					{
						sRoleAssignments = "This role is not in use";
						userCount = "0";
					}
				}
				
				// The count totals users over all object types, so a user listed under two types
				// is counted twice.
				userCount = (new Integer (userCount1)).toString();
				
				arrList.add(userCount);
				arrList.add(sRoleAssignments);
				arrList.add(sPermissions);
				arrList.add(roleType);
				
				addNewMeasure(key, arrList);
				
			}
		}
		else
		{
			configError = true;
		}
		
	}
	
	private String convertString(ArrayList al_users)
	{
		// Returns "-" for a null or empty list, otherwise the entries joined by commas; a list of
		// x and y gives "x,y".
		String output = "-";
		String s_tempOutput = "";
		
		if(al_users != null && al_users.size() > 0)
		{
			for(int k=0; k < al_users.size(); k++)
			{
				if(s_tempOutput.length() == 0)
					s_tempOutput = (String)al_users.get(k);
				else
					s_tempOutput = s_tempOutput + "," + (String)al_users.get(k);
			}
			output = s_tempOutput;
		}
		
		return output;
	}
	
	public static void main(String[] args) {
		VCUserRoleInfo_cf cf = new VCUserRoleInfo_cf(args);
		cf.computeMeasures(new Hashtable());
	}

}
