/*
 * Walks three SNMP user tables (names, status and privilege level) and reports two measures: the
 * number of users with status "0" and the number with status "1". Each poll rebuilds the public
 * activeUsers and blockedUsers lists of "name<separator>privilege" entries, which
 * HPSwUserStateTest_DD reads afterwards for its detail lines; freeTest empties them. The separator
 * is a static field loaded from EgTesterInfo under a static lock and shared by every instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HPSwUserStateTest extends EgSnmpGenericTest {

	
	public HPSwUserStateTest(String[] args) {
		super(args);
		
		setMeasureCount(2);
		// read parameters
		 snmpPortNo = getValueForParam("snmpPort");
	    snmpVersion = getValueForParam("snmpVersion");
	    community =	getValueForParam("snmpCommunity");
		isDynamicInfoTest=true;
		// The check is repeated inside the lock so that only the first constructor to get there
		// loads the separator, while the others skip the lock once it is set.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent")
							.getDDSeparator1();

				}
			}
		}
	}

	boolean isFirst=true;
	/**
	 * Empty marks the separator as not loaded yet.
	 */
	private static String fieldSep = new String("");
	/**
	 * Lock object shared by all instances, guarding the one-time load of fieldSep.
	 */
	private static String sync0 = new String("x");
	public ArrayList activeUsers=new ArrayList();
	public ArrayList blockedUsers=new ArrayList();
	private int activeUserCount=0;
	private int blockedUserCount=0;
	 public void computeMeasures(Hashtable h) {
		try {
			// New lists are assigned rather than the old ones cleared, so a reference taken from
			// an earlier poll keeps that poll's entries.
			activeUsers=new ArrayList();
			blockedUsers=new ArrayList();
			Hashtable mList1=getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.1");//users
			Hashtable mList2=getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.5");// status-0-active 1-block
			Hashtable mList3=getMeasures(".1.3.6.1.4.1.25506.2.12.1.1.1.4");//privilege level
			
			// Returns before the counts are reset and before any measure is added. The lists were
			// already replaced above, so the detail lists stay empty.
			if(mList1==null || mList1.size()==0){
				if(isFirst){
					logToErrorFile("Info :",
					"HPSwUserStateTest No user available for targetHost:",
							targetHost);
					isFirst=false;
				}
				return;
			}
			this.activeUserCount=0;
			this.blockedUserCount=0;
			
			Enumeration enume=mList1.keys();
			while(enume.hasMoreElements()){
				String index=(String)enume.nextElement();
					String users=(String)mList1.get(index);
					// A user with no privilege row gives null here, which getPrivilegeLevel
					// reports as "none".
					String pri=(String)mList3.get(index);
					pri=getPrivilegeLevel(pri);
					String status=(String)mList2.get(index);
					
					String listEntry="";
					listEntry=users+fieldSep+pri;
					// Any status other than "0" or "1", including a missing one or the "-5"
					// placeholder, is counted in neither list. For example, statuses "0", "1", "2"
					// give measures [1.0, 1.0].
					if(status!=null && status.equals("0")){
						this.activeUserCount++;
						activeUsers.add(listEntry);
					}else if(status!=null && status.equals("1")){
						this.blockedUserCount++;
						blockedUsers.add(listEntry);
					}
			}//end of while
			
			ArrayList MeasureList = new ArrayList();
			MeasureList.add(new Double(this.activeUserCount));
			MeasureList.add(new Double(this.blockedUserCount));
			
			System.out.println(entity + " MeasureList == >"
					+ MeasureList);
			
			// One row with no entity name, holding active then blocked counts in the order the
			// measures were declared.
			addNewMeasure(MeasureList);
			
		} catch (Exception e) {
			logToErrorFile("Error :",
					"HPSwTemperatureTest Exception occured in computeMeasure for targetHost:",
							targetHost);
			e.printStackTrace();
		}

	}//end of computeMeasures

	 /**
	  * Drops the detail lists by giving both fields fresh empty lists.
	  */
	 public void freeTest(){
		activeUsers=new ArrayList();
		blockedUsers=new ArrayList();
	 }
	 
	 /**
	  * Maps levels 0 to 3 to names. Null and other numbers, including the "-5" placeholder, give
	  * "none". Non-numeric text throws NumberFormatException, which ends the whole poll in
	  * computeMeasures' catch, so no measure is added.
	  */
	 private String getPrivilegeLevel(String data){
		String str=""; 
		if(data!=null){
			 int level=Integer.parseInt(data);
			 switch(level){
			 case 0:
				 str= "Visit";
				 break;
			 case 1:
				 str= "Monitor";
				 break;
			 case 2:
				 str= "System";
				 break;
			 case 3:
				 str= "Manage";
				 break;
			 default:
				str= "none";
				break;
			 }
		 }else{
			 str="none";
		 }
		return str;
	}

	public Hashtable getMeasures(String oidList) {
		
		boolean isExecuted = runSnmpCmdForOid(oidList);
		Hashtable map=new Hashtable();
		String key = "";
		String value = "";
		try {
			if (isExecuted) {
				
				for (int i = 0; i < lhs.length; i++) {
					key = lhs[i].trim();
					// -5 marks a missing value
					value = ((rhs[i] != null && rhs[i].trim().length() > 0) ? rhs[i]
							.trim()
							: "-5");
					
					map.put(key, value);
				}
			}

		} catch (Exception e) {
			logToErrorFile("Error:",
					"HPSwUserStateTest error occured in getMeasures",
					e.toString());
			e.printStackTrace();
		}
		
		return map;
	}
	 
	public ArrayList getMeasure(String oidList) {
		
			boolean isExecuted = runSnmpCmdForOid(oidList);
			ArrayList map=new ArrayList();
			String key = "";
			
			try {
				if (isExecuted) {
					
					for (int i = 0; i < lhs.length; i++) {
						key = rhs[i];
						
						map.add(key);
					}
				}

			} catch (Exception e) {
				logToErrorFile("Error:",
						"HPSwUserStateTest error occured in getMeasure",
						e.toString());
				e.printStackTrace();
			}
			
			return map;
		}

	public double getDouble(String data){
		double doubleVal = -5.0;
		if (data != null && data.length() > 0) {
			doubleVal = Double.parseDouble(data);
		}
		return doubleVal;
		
	}
	 
	public static void main(String[] args) {
		HPSwUserStateTest h=new HPSwUserStateTest(args);
		h.computeMeasures(new Hashtable());

	}

}
