/*
 * Counts user accounts by account state over SNMP and keeps one line per user for a detail report.
 * computeMeasures walks three tables keyed alike: user names, account states and privilege levels.
 * It sorts each user into activeUsers (state "0") or blockedUsers (state "1") and reports the two
 * counts as one measure. The public lists are read by TriComUserStateTest_DD after a run, and they
 * are replaced at the start of each run and by freeTest. Each entry is the user name joined to a
 * privilege label with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TriComUserStateTest extends EgSnmpGenericTest
{
    boolean isFirst = true;
    /**
     * Shared by all instances. The first constructor that finds it empty loads it from
     * EgTesterInfo.
     */
    private static String fieldSep = new String("");
    /**
     * Monitor object for that one-time load.
     */
    private static String lock = new String("x");
    public ArrayList activeUsers = new ArrayList();
   	public ArrayList blockedUsers = new ArrayList();
	private int activeUserCount = 0;
	private int blockedUserCount = 0;

	public TriComUserStateTest(String[] args)
	{
		super(args);
		setMeasureCount(2);

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		isDynamicInfoTest = true;
    	// Checked again inside the lock so that two constructors arriving together do not both
    	// load the separator.
    	if(fieldSep.length() == 0){
          synchronized (lock) {
              if(fieldSep.length() == 0){
                  fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
              }
          }
        }
    }

	@Override
	public void computeMeasures(Hashtable measures)
	{
		try
		{
			// New lists for every run, so users from an earlier run never appear in this run's
			// detail lines.
			activeUsers = new ArrayList();
   			blockedUsers = new ArrayList();

			Hashtable names = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.1");
			Hashtable accState = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.5");
			Hashtable PriState = getMeasures(".1.3.6.1.4.1.43.45.1.10.2.12.1.1.1.4");

			if(names == null || names.size()==0) {
				if(isFirst) {
					logToErrorFile("Info :", "TriComUserStateTest No user available for targetHost:", targetHost);
		      		isFirst = false;
			  	}
				return;
			}

			// Counts start from zero on each run that has users.
			activeUserCount = 0;
			blockedUserCount = 0;

			for(Enumeration e=names.keys();e.hasMoreElements();)
			{
				String oid = (String)e.nextElement();

				String userNameStr = (String)names.get(oid);

				String PLevelStr = (String)PriState.get(oid);
				String actualPLevel= getPrivilegeLevel(PLevelStr);

				String accStr = (String)accState.get(oid);

				String statusStr = "";
				String s = userNameStr+fieldSep+actualPLevel;

				// Example: name "admin", state "0" and level "3" give "admin" + fieldSep +
				// "Manage" in activeUsers and raise activeUserCount to 1. Any other state,
				// including the "-5" placeholder or a missing key, is counted in neither list.
				if(accStr != null && accStr.equals("0"))
				{
					activeUserCount++;
					activeUsers.add(s);
				}
				else if(accStr != null && accStr.equals("1"))
				{
					blockedUserCount++;
					blockedUsers.add(s);
				}
			}

			ArrayList MeasureList = new ArrayList();
			MeasureList.add(new Double(activeUserCount));
			MeasureList.add(new Double(blockedUserCount));
			System.out.println(entity + " MeasureList == >"+MeasureList);
			// A single unnamed measure holding two values, active count then blocked count,
			// matching setMeasureCount(2).
			addNewMeasure(MeasureList);

		}
        catch(Exception exception)
        {
            logToErrorFile("Error :", "TriComTempTest Exception occured in computeMeasure for targetHost:", targetHost);
            exception.printStackTrace();
        }
	}

	@Override
	public void freeTest(){
		// Replaces the lists so the previous run's user lines are released.
		activeUsers = new ArrayList();
   	blockedUsers = new ArrayList();
	}

	private String getPrivilegeLevel(String value){
		String retVal = "";
		if(value != null)
		{
			// The "-5" placeholder reaches the default case and gives "none". A non-numeric string
			// throws NumberFormatException, which aborts computeMeasures.
			switch(Integer.parseInt(value))
			{
				case 0: retVal = "Visit";break;
				case 1: retVal = "Monitor";break;
				case 2: retVal = "System";break;
				case 3: retVal = "Manage";break;
				default: retVal = "none";
			}
		}
		else
		{
			retVal = "none";
		}
		return retVal;
	}

	public Hashtable getMeasures(String OID){
  		boolean flag = runSnmpCmdForOid(OID);
   	  Hashtable resultHT = new Hashtable();
      String oidStr = "";
      String occurStr = "";
   		try{
 				if(!flag)
 					return resultHT;
 				for(int i = 0; i < lhs.length; i++)
 				{
 					String oid = lhs[i].trim();
 					// Keys are trimmed so the three tables line up on the same instance OID.
 					String val = (rhs[i]==null||rhs[i].trim().length()==0)?"-5":rhs[i].trim();
 					resultHT.put(oid, val);
 				}
 			}
 			catch(Exception e)
 			{
 				logToErrorFile("Error:", "TriComUserStateTest error occured in getMeasures", e.toString());
 				e.printStackTrace();
 			}
 			return resultHT;
	}

  public ArrayList getMeasure(String OID){
 		boolean flag = runSnmpCmdForOid(OID);
 		ArrayList list = new ArrayList();
 		String oidStr = "";
 		try
 		{
 			if(!flag)
 				return list;
 			for(int i = 0; i < lhs.length; i++)
 			{
 				list.add(rhs[i]);
 			}
 		}
 		catch(Exception e)
 		{
 			logToErrorFile("Error:", "TriComUserStateTest error occured in getMeasure", e.toString());
 			e.printStackTrace();
 		}
 		return list;
 	}

	public double getDouble(String value){
		double retDou = -5.0;
		if(value != null && value.length() > 0){
			retDou = Double.parseDouble(value);
		}
		return retDou;
	}

    public static void main(String args[])
    {
        (new TriComUserStateTest(args)).computeMeasures(new Hashtable());
    }
}
