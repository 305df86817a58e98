/*
 * Collects managed-disk (mdisk) state by calling getMDiskstats over ssh or rexec. For each mdisk
 * it turns the textual status, free capacity and RAID status into three numbers and reports them
 * with addNewMeasure. It also joins eight detail values with the shared separator into one line
 * per mdisk and keeps it in mDiskDDHashtable, keyed by mdisk name. IbmStorwizeMdiskStsTest_DD
 * reads that table from this instance after computeMeasures has run, and freeTest empties it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class IbmStorwizeMdiskStsTest extends IbmstorwizeHelper{

	/**
	 * Maps an mdisk name to a one-element ArrayList holding its joined detail line;
	 * IbmStorwizeMdiskStsTest_DD reads this field directly, so the key must match the instance
	 * name it receives.
	 */
	public Hashtable mDiskDDHashtable=new Hashtable();
	/**
	 * An empty value means the separator is not loaded yet; the constructor replaces it once with
	 * the agent's DD separator, and every instance shares it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	//Constructor	
	public IbmStorwizeMdiskStsTest(String[] args) {
		super(args);
		needAgentlessDD=true;
		isDynamicInfoTest=true;
		// Checked twice so that only the first constructor to see an empty separator fetches it; a
		// thread that waited on the lock finds it already set.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti =new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
	}
	/** Use this methods to compute measures*/
	public void computeMeasures(Hashtable params)
	{
		try{

			// Without a target host no command can be run, so nothing is reported this cycle.
			if (targetHost == null  || targetHost.equals(""))
				return;
			if (!meAgentless){
				System.out.println("IbmStorwizeMdiskStsTest  will be executed in agentless mode alone");
				return; // agentless mode mandatory
			}
			if (isSSH==false && isRexec==false )
				return;

			// A user or password of "none" in any case means no credentials, so the run is logged
			// as an error and no connection is tried.
			if ((alpassword.equalsIgnoreCase("none")) || (aluser.equalsIgnoreCase("NONE") ) ){
				errorMsg="IbmStorwizeMdiskStsTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return; 
			}			

			// When both flags are set, SSH is chosen over rexec.
			String con ="";
			if (isSSH){
				con ="ssh";
			}
			else if(isRexec){
				con ="rexec";
			}

			// The result must contain both the "measures" and the "ddMeasures" tables; if one is
			// missing, the later keySet or get throws, and the catch at the end stops the run.
			Hashtable mDiskstats = getMDiskstats(con);

			if ( (mDiskstats == null) || (mDiskstats.size()== 0) || (mDiskstats.isEmpty() )){
				errorMsg=entity+ " command output null or size is zero or empty for " +targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);
				return;  
			}

			Hashtable measures=(Hashtable)mDiskstats.get("measures");
			Hashtable ddMeasures=(Hashtable)mDiskstats.get("ddMeasures");

			double minValue=0;
			String min_ins="";
			String max_ins="";
			String avg_ins="";
			String mdiskName="";
			double status=-5.0;//0-offline,1-online,2-excluded,3-degraded,4-unknown
			ArrayList measureValues=null;

			String mdiskHeaderValue="-",modelHeaderValue="-",WWMHeaderValue="-",locationHeaderValue="-",controller_idHeaderValue="-",controller_nameHeaderValue="-",UIDHeaderValue="-",raid_statusHeaderValue="-";

			String outputLine=null; 

			//measures	=mdisk_name -> ArrayList(status, free_capacity, raid_status)
			//ddMeasures=mdisk_name -> ArrayList of the eight detailed diagnosis values

			Set s = measures.keySet();
			Iterator it = s.iterator();
			while(it.hasNext())
			{

				mdiskName = (String) it.next();
				measureValues = (ArrayList) measures.get(mdiskName); 

				// Status text is matched without regard to case, e.g. "Online" gives 1; any other
				// text, e.g. "ghost", gives 4 and is logged as a new status.
				String tempString= (String )measureValues.get(0);

				if(tempString.equalsIgnoreCase("offline")) status=0;
				else if(tempString.equalsIgnoreCase("online")) status=1;
				else if(tempString.equalsIgnoreCase("excluded")) status=2;
				else if(tempString.equalsIgnoreCase("degraded")) status=3;
				else {
					status=4;
					logToErrorFile("ERROR :" ," [ "+ reportingName+" ]" + ":[ " + entity + " ] : ", " New status  \"" + tempString + "\"" + " found");
				}
				String tempFreeCap= (String) measureValues.get(1);
				// Free capacity is trimmed and parsed as given, with no unit conversion.
				double FreeCapacity = EgLangInfo.getDoubleValue(tempFreeCap.trim());				
				String tempRaidStatus= (String) measureValues.get(2);
				double raidStatus=getRaidStatusMeasure(tempRaidStatus);
										
				ArrayList measureValue=new ArrayList();
				
				// The values are reported in this order: status, free capacity, RAID status.
				measureValue.add(new Double(status));				
				measureValue.add(new Double(FreeCapacity));
				measureValue.add(new Double(raidStatus));
				
				// Measures are reported before the detail lookup, so an mdisk with no detail data
				// still gets its three measures.
				addNewMeasure(mdiskName, measureValue);
					
				ArrayList al=(ArrayList) ddMeasures.get(mdiskName);
				// Reading indexes 0 to 7 needs at least eight entries; a shorter list throws, and
				// the outer catch then ends the whole loop, so later mdisks get no measures.
				if(al!=null && al.size()!=0 && !al.isEmpty()){
					mdiskHeaderValue=((String) al.get(0));
					modelHeaderValue=((String)al.get(1));
					WWMHeaderValue=((String)al.get(2));
					locationHeaderValue=((String)al.get(3));
					controller_idHeaderValue=((String)al.get(4));
					controller_nameHeaderValue=((String)al.get(5));
					UIDHeaderValue=((String)al.get(6));
					raid_statusHeaderValue=((String)al.get(7));					
					
				}else{									
					// This skips only this mdisk's DD line; mdisks not yet visited are still
					// reported.
					continue;
				}			

				// Eight values give seven separators; for example, with separator "#" the line is
				// "md0#model#wwn#loc#1#ctrl#uid#online".
				StringBuffer val  = new StringBuffer();	
				val.append(mdiskHeaderValue+fieldSep+modelHeaderValue+fieldSep+WWMHeaderValue+fieldSep+locationHeaderValue+fieldSep);
				val.append(controller_idHeaderValue+fieldSep+controller_nameHeaderValue+fieldSep+UIDHeaderValue+fieldSep+raid_statusHeaderValue);

				outputLine = val.toString();
				
				ArrayList tmp=new ArrayList();						
				tmp.add(outputLine);
				
				// The line is stored as a list because the DD class adds each element as its own
				// line; a repeated name overwrites the earlier entry.
				mDiskDDHashtable.put(mdiskName, tmp);

				if (debug)
					System.out.println(entity+" DD Line   :"+outputLine);	
			}//while
		}catch(Exception ex){
			// Any runtime failure ends this cycle, but measures added before it stay reported.
			System.out.println("Exception occured with IbmStorwizeMdiskStsTest ______");
			ex.printStackTrace();
		}
	}

	/**
	 * Matches RAID status text without regard to case: offline 0, degraded 1, syncing 2, initting
	 * 3, online 4; any other text returns -5, and a null argument throws.
	 */
	private double getRaidStatusMeasure(String tempRaidStatus){
		double measure=-5.0;

		if(tempRaidStatus.equalsIgnoreCase("offline"))
			measure=0.0;
		else if(tempRaidStatus.equalsIgnoreCase("degraded"))
			measure=1.0;
		else if(tempRaidStatus.equalsIgnoreCase("syncing"))
			measure=2.0;
		else if(tempRaidStatus.equalsIgnoreCase("initting"))
			measure=3.0;
		else if(tempRaidStatus.equalsIgnoreCase("online"))
			measure=4.0;

		return measure;
	}


	/**
	 * Replaces the detail table with an empty one, so status_dd finds no line for any mdisk until
	 * computeMeasures fills it again.
	 */
	public void freeTest(){
		mDiskDDHashtable=new Hashtable();
	}


}
