/*
 * Turns per-pool text read into measureHashTable into fifteen numeric measures per pool.
 * computeMeasures runs collectMeasures, then reads two inherited tables keyed by pool name:
 * "PoolShowDetails:"+reportingName holds "key:value" setting lines, and
 * "PoolDesktopDetails:"+reportingName holds one colon-separated line per desktop. For each pool,
 * getMeasureDetails parses both, adds one list of fifteen Doubles via addNewMeasure and fills the
 * public tables providerName_DD and desktopDeta_DD, which OraVdiPoolTest_DD reads afterwards from
 * the same object. freeTest swaps both tables for empty ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiPoolTest extends OraVdiTestBase {
	/**
	 * Maps poolName+":Running", ":NotUserAssigned", ":Error" and ":PoweredOff" to the raw desktop
	 * lines in that group.
	 */
	public Hashtable desktopDeta_DD = new Hashtable();
	public Hashtable providerName_DD= new Hashtable();
public OraVdiPoolTest(String args[])	{
		super(args);
		// Fifteen matches the number of Doubles getMeasureDetails adds for each pool.
		setMeasureCount(15);
		this.isNewDynamicInfoTest = true;
	}
/**
 * Drops all per-pool drill-down data by replacing both tables with new empty ones.
 */
public void freeTest(){

		desktopDeta_DD = new Hashtable();
		providerName_DD = new Hashtable();
	}
/**
 * Returns without adding any measure when measureHashTable is empty or has no non-empty
 * PoolShowDetails entry for this reportingName; otherwise each non-blank pool key in that entry is
 * processed once.
 */
public void computeMeasures(Hashtable resutlsHashTable){

	try {

		collectMeasures();


		if((measureHashTable==null)||(measureHashTable.size()==0))	{
			return;
		}else if(!measureHashTable.containsKey("PoolShowDetails:"+reportingName)){
			return;
		}
		Hashtable pool_details = (Hashtable)measureHashTable.get("PoolShowDetails:"+reportingName);
		if((pool_details==null)||(pool_details.size()==0)) {
			return;
		}

		// This table may be absent; each pool then gets null desktop lines, and its ten count
		// measures stay at -5.
		Hashtable pool_desktops_details =(Hashtable)measureHashTable.get("PoolDesktopDetails:"+reportingName);
		Enumeration enu = pool_details.keys();
		String key=null;
		ArrayList desktop_pool_details=null;
		ArrayList pools_desktop_details=null;
		while(enu.hasMoreElements()) {
			 key=(String)enu.nextElement();
			 if ((key == null) || (key.trim().length() == 0))
				continue;
			 key=key.trim();
			 desktop_pool_details=(ArrayList)pool_details.get(key);
			 pools_desktop_details=null;
			 if((pool_desktops_details != null)&&(pool_desktops_details.containsKey(key))){
				 pools_desktop_details=(ArrayList)pool_desktops_details.get(key);
			 }
			 getMeasureDetails(desktop_pool_details,pools_desktop_details,key);

		}

		}
	catch(Exception exc)
	{

			// Only exceptions thrown outside getMeasureDetails land here; they end the loop, so
			// pools not yet reached get no measures.
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(exc);


			logToErrorFile("ERROR", entity,exceptionTrace);


	}
	}

/**
 * -5 marks a measure that could not be worked out: it stays when the setting is missing or its
 * value matches none of the known words.
 */
private void getMeasureDetails(ArrayList desktop_pool_details,ArrayList pool_desktops_details,String poolName){


	// Starts at 0.0, not -5, so an Assignment Status other than Enabled or Disabled reports 0.
	double active=0.0;
	double desktopType = -5.0;
	double allowCloning=-5;
	double cloningJobs=-5.0;
	double guestPool=-5.0;
	//pool_desktops_details

	double total=-5;
	double used=-5;
	double poweredOff=-5;
	double suspended=-5;
	double unknownPowerState=-5;
	double availiableDesktopsState=-5;
	double usedDesktopsState=-5;
	double idleDesktopStates=-5;
	double unresponsiveDesktopState=-5;
	double reservedDesktopState=-5;

	// Raw desktop lines sorted by state for the drill-down methods; they are stored even when
	// empty.
	ArrayList runningList=new ArrayList();
	ArrayList notUserAssignedList=new ArrayList();
	ArrayList errorList=new ArrayList();
	ArrayList poweredOffList=new ArrayList();


	 try{
		 if(desktop_pool_details != null && desktop_pool_details.size() > 0) {
			 int num= desktop_pool_details.size();
			 Hashtable desktop_details=new Hashtable();
			 for(int i=0;i< num;i++){
				 String strToGetMetric=(String)desktop_pool_details.get(i);
				 if ((strToGetMetric == null) || (strToGetMetric.trim().length() == 0))
					continue;
				strToGetMetric=strToGetMetric.trim();
				// Only lines with exactly two tokens are kept: "Guest Pool: Enabled" gives key
				// "Guest Pool" and value "Enabled", while a value holding another colon makes
				// three tokens and the line is dropped.
				StringTokenizer stringTokenizer = new StringTokenizer(strToGetMetric,":");
				if(stringTokenizer.countTokens()==2 ){
					String key=stringTokenizer.nextToken().trim();
					String value=stringTokenizer.nextToken().trim();
					desktop_details.put(key,value);
				}
			 }
			String poolStatus=(String)desktop_details.get("Assignment Status");
			// Enabled maps to 1 and Disabled to 2 here, while cloning and guest pool below use 1
			// and 0.
			if(poolStatus.equalsIgnoreCase("Enabled")){
				active=1.0;
			}else if(poolStatus.equalsIgnoreCase("Disabled")){
				active=2.0;
			}
			// Two possible key names for the same value
			String des_type=(String)desktop_details.get("Desktop Assignments");
			if((des_type == null)||(des_type.trim().length()<= 0)){
				des_type=(String)desktop_details.get("Type of Desktop Assignments");
			}
			// Personal maps to 1 and Flexible to 2; any other type keeps -5.
			if(des_type.equalsIgnoreCase("Personal")){
				desktopType = 1.0;
			}
			else if(des_type.equalsIgnoreCase("Flexible")){
				desktopType=2.0;
			}
			String provider=(String)desktop_details.get("Desktop Provider");
			if((provider == null)||(provider.trim().length()<= 0)) {
				provider=(String)desktop_details.get("Desktop Provider Name");
			}
			// Saved per pool so that Desktop_assign_dd can print the provider.
			providerName_DD.put(poolName,provider);

			String cloningStatus=(String)desktop_details.get("Cloning");
			if((cloningStatus == null)||(cloningStatus.trim().length()<= 0))
				cloningStatus=(String)desktop_details.get("Cloning Status");
			if(cloningStatus.equalsIgnoreCase("Enabled"))
				allowCloning=1.0;
			else if(cloningStatus.equalsIgnoreCase("Disabled"))
				allowCloning=0.0;
			String clonningJobs_str=(String)desktop_details.get("Cloning Jobs");
			if((clonningJobs_str==null)||(clonningJobs_str.trim().length() <=0 ))
				clonningJobs_str=(String)desktop_details.get("Number of Cloning Jobs");

			// A missing or non-numeric job count keeps -5; "3" gives 3.0.
			try{
				cloningJobs=Double.parseDouble(clonningJobs_str);
			}catch(Exception ex){
				cloningJobs=-5.0;
			}

			String guestPoolStatus =(String)desktop_details.get("Guest Pool");
			if(guestPoolStatus.equalsIgnoreCase("Enabled"))
				guestPool=1.0;
			else if(guestPoolStatus.equalsIgnoreCase("Disabled"))
				guestPool=0.0;
		 }
		 if(pool_desktops_details != null && pool_desktops_details.size() > 0) {


				// The counts start from 0 only when desktop lines exist, so a pool with no desktop
				// section reports -5 rather than 0.
				total=0.0;
				used=0.0;
				poweredOff=0.0;
				suspended=0.0;
				unknownPowerState=0.0;
				availiableDesktopsState=0.0;
				usedDesktopsState=0.0;
				idleDesktopStates=0.0;
				unresponsiveDesktopState=0.0;
				reservedDesktopState=0.0;
				 int num= pool_desktops_details.size();
			 for(int i=0;i< num;i++){
				 String strToGetState=(String)pool_desktops_details.get(i);
				 if ((strToGetState == null) || (strToGetState.trim().length() == 0))
					continue;
				 StringTokenizer stringTokenizer = new StringTokenizer(strToGetState,":");
				 // A desktop line needs at least five colon-separated tokens: name, id, power
				 // state, availability, user and login. Only the first four are read below.
				 if(stringTokenizer.countTokens() <=4){
					 continue;
				 }else {

					 String name=stringTokenizer.nextToken();
					 String id=stringTokenizer.nextToken();
					 String state= stringTokenizer.nextToken().trim();
					 // Every line with five or more tokens is counted, even if its power state
					 // matches none of the four words below.
					 total+=1.0;
					 if(state.equalsIgnoreCase("Running")){
						 used+=1.0;
						  // The whole raw line is stored; the drill-down methods split it again to
						  // get the id, user and login fields.
						  runningList.add(strToGetState);
					 }
					 else if(state.equalsIgnoreCase("Powered Off")){
						 poweredOff+=1.0;
						 poweredOffList.add(strToGetState);

					 }
					 else if(state.equalsIgnoreCase("Suspended")){
						 suspended+=1.0;
					 }
					 else if(state.equalsIgnoreCase("Unknown")){
						 unknownPowerState+=1.0;
					 }
					 state= stringTokenizer.nextToken().trim(); // Next token may be availability Status of desktop
					 // Availability is counted apart from power state, so one desktop can add to
					 // both used and availiableDesktopsState.
					 if(state.equalsIgnoreCase("Available")){
						 availiableDesktopsState+=1.0;
						 notUserAssignedList.add(strToGetState);

					 }
					 else if(state.equalsIgnoreCase("Used")){
						 usedDesktopsState+=1.0;
					 }
					 else if(state.equalsIgnoreCase("Idle")){
						 idleDesktopStates+=1.0;
					 }
					 else if(state.equalsIgnoreCase("Unresponsive")){
						 unresponsiveDesktopState+=1.0;
						 errorList.add(strToGetState);

					 }
					 else if(state.equalsIgnoreCase("Reserved")){
						 reservedDesktopState+=1.0;
					 }

				 }
			 }
		 }
				 // Stored on every call, so an earlier pass's lists for the same pool are
				 // replaced.
				 desktopDeta_DD.put(poolName+":"+"Running",runningList);
				 desktopDeta_DD.put(poolName+":"+"NotUserAssigned",notUserAssignedList);
				 desktopDeta_DD.put(poolName+":"+"Error",errorList);
				 desktopDeta_DD.put(poolName+":"+"PoweredOff",poweredOffList);
			 // Position gives each measure its meaning: entries 0 to 4 are pool settings and 5 to
			 // 14 are desktop counts, fifteen in all to match setMeasureCount(15).
			 ArrayList completeDataList = new ArrayList();
			 completeDataList.add(new Double(active));
			 completeDataList.add(new Double(desktopType));
			 completeDataList.add(new Double(allowCloning));
			 completeDataList.add(new Double(cloningJobs));
			 completeDataList.add(new Double(guestPool));
			 completeDataList.add(new Double(total));
			 completeDataList.add(new Double(used));
			 completeDataList.add(new Double(poweredOff));
			 completeDataList.add(new Double(suspended));
			 completeDataList.add(new Double(unknownPowerState));
			 completeDataList.add(new Double(availiableDesktopsState));
			 completeDataList.add(new Double(usedDesktopsState));
			 completeDataList.add(new Double(idleDesktopStates));
			 completeDataList.add(new Double(unresponsiveDesktopState));
			 completeDataList.add(new Double(reservedDesktopState));
			 addNewMeasure(poolName, completeDataList);
	 }
	  catch(Exception exc)
		{

			// An exception anywhere above skips addNewMeasure for this pool only; computeMeasures
			// then goes on with the next pool.
			String exceptionTrace = EgInstallInfo.getStackTraceAsString(exc);

			logToErrorFile("ERROR", entity,exceptionTrace);



		}
	}


/**
 * Builds the test from the command-line arguments and runs one computeMeasures pass with an empty
 * table.
 */
public static void main(String args[]){
	OraVdiPoolTest poolTest = new OraVdiPoolTest(args);
	Hashtable hash = new Hashtable();

	poolTest.computeMeasures(hash);

}
}
