/*
 * Counts user entries read over SNMP and, for IBMChasUserStTest_DD, keeps one line per user that
 * joins the user id and its ACL text with a shared separator. computeMeasures fetches the id and
 * ACL columns through getMeasures and pairs them by row index. It rebuilds totalUserList and
 * reports the count as its single measure. The separator is loaded once and shared by all
 * instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMChasUserStTest extends EgSnmpGenericTest {
	boolean isFirst = true;
	/**
	 * Static so that the separator lookup through EgTesterInfo runs once; an empty value means it
	 * has not been loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String lock = new String("x");
	ArrayList totalUserList = new ArrayList();

	public IBMChasUserStTest (String [] progArgs) {
		super(progArgs);
		setMeasureCount (1);
				                snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpVersion");
                community = getValueForParam("snmpCommunity");

		isDynamicInfoTest = true;
		// Checked again inside the lock, so constructors that both pass the first check load the
		// separator only once.
		if (fieldSep.length () == 0)
        {
			synchronized (lock)
            {
				if (fieldSep.length () == 0)
					fieldSep = (new EgTesterInfo ("agent")).getDDSeparator1();
            }
        }
 	}
	public void computeMeasures(Hashtable oldDDValues) {
		try{
		// Replaced on every poll, so the list holds only the users from the latest poll for the
		// diagnosis class to read.
		totalUserList = new ArrayList();
		String userId = ".1.3.6.1.4.1.2.3.51.2.2.17.1.1.1.2";
		Hashtable aclHashTable = getMeasures(userId);
		String aclsAssociatedWithRoles = ".1.3.6.1.4.1.2.3.51.2.2.17.1.1.1.3";
		Hashtable aclsHashTable = getMeasures(aclsAssociatedWithRoles);
		if (aclHashTable == null || aclHashTable.size() == 0) {
			if(isFirst){
				logToErrorFile("Info :","IBMChasUserStTest No user available for targetHost:",targetHost);
				isFirst = false;
			}
			return;
		}
		String index = "";
		String userIdString = "";
		String aclsAssociatedWithRolesString= "";
		double totalUserCount = 0;
		Enumeration keys = aclHashTable.keys();
		while(keys.hasMoreElements()){
			index = (String)keys.nextElement();
			userIdString = (String)aclHashTable.get(index);
			aclsAssociatedWithRolesString = (String)aclsHashTable.get(index);
			// A missing ACL row makes the line end in "null", because of how Java concatenates a
			// null string.
			String currCmplKey = userIdString + fieldSep + aclsAssociatedWithRolesString;
			// getMeasures stores blank values as "-5", so this check skips rows that have no user
			// id.
			if(userIdString != null && userIdString.trim().length() > 0 && !userIdString.equals("-5")){
				totalUserCount++;
				totalUserList.add(currCmplKey);
			}
		}
		ArrayList alist = new ArrayList();
		alist.add(new Double(totalUserCount));
		addNewMeasure(alist);
		}catch(Exception e){
			logToErrorFile("Error :","IBMChasUserStTest Exception occured in computeMeasure for targetHost:",targetHost);
			e.printStackTrace();
		}
	}

	
	/**
	 * Blank or null values are stored as "-5", which the user-id check in computeMeasures relies
	 * on.
	 */
	public Hashtable getMeasures(String handleForGet){
		boolean valuesFound=runSnmpCmdForOid(handleForGet);
		Hashtable returnHashtableValues =new Hashtable();
		String mib = "";
		String table = "";
		try
		{
			if(valuesFound)
			{
				for(int i=0;i<lhs.length;i++)
				{
					mib=lhs[i].trim();
					if(rhs[i]!=null && rhs[i].trim().length()>0)
						table=rhs[i].trim();
					else
						table="-5";
					returnHashtableValues.put(mib,table);
				}
			}
	
		}catch(Exception e){
			logToErrorFile("Error:","IBMChasUserStTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return returnHashtableValues;

	}
        public static void main(String[] args){

		  IBMChasUserStTest obj = new  IBMChasUserStTest(args);
                  obj.computeMeasures(new Hashtable());

        }


}
