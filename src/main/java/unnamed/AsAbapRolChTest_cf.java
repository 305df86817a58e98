/*
 * For every role returned by getData("ROLES"), appends three values to the role's detail list: its
 * mapped users, its overall associated authorizations and its modified-profile details, each "-"
 * when absent. It then adds the list as a measure named after the role. main runs the same path
 * with adding switched off, only printing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * To ROLES from System Master Data.
 */
public class AsAbapRolChTest_cf extends AsAbapAuthBase{
	/**
	 * Constructor
	 * 
	 */

	public AsAbapRolChTest_cf(String args[]){
		super(args);
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
	}
	/**
	 * 
	 * Computes the measures and adds them.
	 */
	@Override
	public void computeMeasures(Hashtable measures){
		debugComputeMeasures(measures,true);
	}
	
	/**
	 * Computes the measures; they are added only when addMeasures is true.
	 */
	public void debugComputeMeasures(Hashtable measures,boolean addMeasures){
		try{
		Hashtable roleTbl = getData("ROLES");
		Enumeration roleTblKeys = roleTbl.keys();
		String assocMappedUserInfo=null;
		// Inner table for roles, keyed by role name; each role's list from it is passed to
		// getString.
		Hashtable roleAndoverAllAssocAuths = (Hashtable)OVERALL_AUTH_ASSOCIAONS_TBL.get("ROLES");
		String overallAssocAuthInfo;
		String assocModProfDetails;
		while(roleTblKeys.hasMoreElements()){
			String roleName = (String) roleTblKeys.nextElement();
			ArrayList roleDetails = (ArrayList)roleTbl.get(roleName);
			assocMappedUserInfo = getString((ArrayList)ROLE_TO_USER_MAPPING_TBL.get(roleName));
			overallAssocAuthInfo = getString((ArrayList)roleAndoverAllAssocAuths.get(roleName));
			if(assocMappedUserInfo == null) assocMappedUserInfo ="-";
			if(overallAssocAuthInfo == null) overallAssocAuthInfo ="-";
			assocModProfDetails = getModDetails("MODIFIED PROFILES",roleName);
			// An empty string also counts as absent.
			if(assocModProfDetails == null || assocModProfDetails.length()==0) assocModProfDetails ="-";
			// Appended after the role's existing details, in this order.
			roleDetails.add(assocMappedUserInfo);
			roleDetails.add(overallAssocAuthInfo);
			roleDetails.add(assocModProfDetails);
			printOut("Role Name is : "+ roleName +" and its Configuration is : "+ roleDetails);
			if(addMeasures) addNewMeasure(roleName,roleDetails);
		}
		printOut("Done ALL");
		}catch(Exception e){
		printOut("Got Exception in "+reportingName+" "+e.toString());
		}	
}
	
		
	public static void main(String args[]) {
		
		AsAbapRolChTest_cf instance = new AsAbapRolChTest_cf(args);
			instance.debugComputeMeasures(new Hashtable(),false);
		
	}
	
}
