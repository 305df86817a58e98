/*
 * Collects virtual-disk (vdisk) state by calling getVDiskstats over ssh or rexec. For each vdisk
 * it converts status, capacity and fast-write state to three numbers and reports them with
 * addNewMeasure. It also joins seven detail values with the shared separator and stores the line
 * in vDiskDDHashtable by vdisk name. IbmStorwizeVdiskStsTest_DD reads that table after
 * computeMeasures has run, and freeTest empties it.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class IbmStorwizeVdiskStsTest extends IbmstorwizeHelper{

	/**
	 * Maps a vdisk name to a one-element list holding its joined detail line;
	 * IbmStorwizeVdiskStsTest_DD reads it directly by instance name.
	 */
	public Hashtable vDiskDDHashtable=new Hashtable();
	/**
	 * Empty until the first constructor loads the agent's DD separator; all instances share it.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	//Constructor	
	public IbmStorwizeVdiskStsTest(String[] args) {
		super(args);
		needAgentlessDD=true;
		isDynamicInfoTest=true;
		// Checked again inside the lock, so a thread that waited does not fetch the separator a
		// second time.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti =new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
	}
	/** Use this methods to get measures*/
	public void computeMeasures(Hashtable params)
	{
		try{

			if (targetHost == null  || targetHost.equals(""))
				return;
			if (!meAgentless){
				System.out.println("IbmStorwizeVdiskStsTest  will be executed in agentless mode alone");
				return; // agentless mode mandatory
			}
			if (isSSH==false && isRexec==false )
				return;

			// A user or password of "none" in any case means no credentials, so the run is logged
			// as an error and skipped.
			if ((alpassword.equalsIgnoreCase("none")) || (aluser.equalsIgnoreCase("NONE") ) ){
				errorMsg="IbmStorwizeVdiskStsTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				return; 
			}			

			// SSH takes priority when both transports are enabled.
			String con ="";
			if (isSSH){
				con ="ssh";
			}
			else if(isRexec){
				con ="rexec";
			}

			// The result must hold "measures" and "ddMeasures" tables; if either is missing, the
			// catch below ends the run.
			Hashtable vDiskstats = getVDiskstats(con);

			if ( (vDiskstats == null) || (vDiskstats.size()== 0) || (vDiskstats.isEmpty() )){
				errorMsg=entity+ " command output null or size is zero or empty for " +targetHost;
				logToErrorFile("WARNING :", entity, errorMsg);
				return;  
			}

			Hashtable measures=(Hashtable)vDiskstats.get("measures");
			Hashtable ddMeasures=(Hashtable)vDiskstats.get("ddMeasures");

			double minValue=0;
			String min_ins="";
			String max_ins="";
			String avg_ins="";
			String vdiskName="";
			double status=-5.0;//0-offline,1-online,2-excluded,3-degraded,4-unknown
			ArrayList measureValues=null;
			String diskHeader="",serialHeader="",trailHeader="",easyTierHeader="",easy_tier_statusHeader="",easy_tier_capacityHeader="";
			String diskHeaderValue="-",serialHeaderValue="-",trailHeaderValue="-",easyTierHeaderValue="-",easy_tier_statusHeaderValue="-",easy_tier_capacityHeaderValue="-",extraHeaderValue="-";
			String outputLine=null; 

			//measures	=vdisk_name -> ArrayList(status, capacity, fast_write_state)
			//ddMeasures=vdisk_name -> ArrayList of the seven detailed diagnosis values


			Set s = measures.keySet();
			Iterator it = s.iterator();
			while(it.hasNext())
			{

				vdiskName = (String) it.next();
				measureValues = (ArrayList) measures.get(vdiskName); 

				// Matched without regard to case, e.g. "excluded" gives 2; unrecognised text gives
				// 4 and is logged.
				String tempString= (String )measureValues.get(0);

				if(tempString.equalsIgnoreCase("offline")) status=0;
				else if(tempString.equalsIgnoreCase("online")) status=1;
				else if(tempString.equalsIgnoreCase("excluded")) status=2;
				else if(tempString.equalsIgnoreCase("degraded")) status=3;
				else {
					status=4;
					logToErrorFile("ERROR :" ," [ "+ reportingName+" ]" + ":[ " + entity + " ] : ", " New status  \"" + tempString + "\"" + " found");
				}
				String tempCapacity= (String) measureValues.get(1);
				// Capacity is trimmed and parsed as given, with no unit conversion.
				double capacity = EgLangInfo.getDoubleValue(tempCapacity.trim());							
				String tempfastWritesStatus= (String) measureValues.get(2);
				double fastWritesStatus=getFastWriteStatusMeasure(tempfastWritesStatus);

				// The values are reported in this order: status, capacity, fast-write state.
				ArrayList measureValue=new ArrayList();
				measureValue.add(new Double(status));				
				measureValue.add(new Double(capacity));
				measureValue.add(new Double(fastWritesStatus));

				if (debug)
					System.out.println(entity+"  Info    :"+vdiskName+"   Measures  :"+measureValue);

				// Measures are added before the detail lookup, so a vdisk without detail data
				// still reports them.
				addNewMeasure(vdiskName, measureValue);
					
				ArrayList al=(ArrayList) ddMeasures.get(vdiskName);
				// Reading indexes 0 to 6 needs at least seven entries; a shorter list throws, and
				// the outer catch ends the loop for every remaining vdisk.
				if(al!=null && al.size()!=0 && !al.isEmpty()){
					diskHeaderValue=((String) al.get(0));
					serialHeaderValue=((String)al.get(1));
					trailHeaderValue=((String)al.get(2));					
					easyTierHeaderValue=((String)al.get(3));
					easy_tier_statusHeaderValue=((String)al.get(4));
					easy_tier_capacityHeaderValue=((String)al.get(5));
					extraHeaderValue=((String)al.get(6));
					
				}else{					
					// Skips the DD line for this vdisk only; vdisks later in the iteration are
					// still processed.
					continue;				
				}						

				// Seven values give six separators; for example, with separator "#" the line is
				// "vd0#sn#t#on#active#10#x".
				StringBuffer val  = new StringBuffer();	
				val.append(diskHeaderValue+fieldSep+serialHeaderValue+fieldSep+trailHeaderValue+fieldSep+easyTierHeaderValue);
				val.append(fieldSep+easy_tier_statusHeaderValue+fieldSep+easy_tier_capacityHeaderValue+fieldSep+extraHeaderValue);

				outputLine = val.toString();
					
				ArrayList tmp=new ArrayList();						
				tmp.add(outputLine);
				
				// A later entry with the same vdisk name overwrites the earlier line.
				vDiskDDHashtable.put(vdiskName, tmp);

				if (debug)
					System.out.println(entity+" DD Line   :"+outputLine);	
			}
		}catch(Exception ex){
			// Measures already added before the failure stay reported.
			System.out.println("Exception occured with IbmStorwizeVdiskStsTest ______");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Matches fast-write text without regard to case: corrupt 1, repairing 2, empty 3, not_empty
	 * 4; no text gives 0, and anything else gives -5.
	 */
	private double getFastWriteStatusMeasure(String tempfastWritesStatus){
		double measure=-5.0;

		if(tempfastWritesStatus.equalsIgnoreCase("corrupt"))
			measure=1.0;
		else if(tempfastWritesStatus.equalsIgnoreCase("repairing"))
			measure=2.0;
		else if(tempfastWritesStatus.equalsIgnoreCase("empty"))
			measure=3.0;
		else if(tempfastWritesStatus.equalsIgnoreCase("not_empty"))
			measure=4.0;

		return measure;
	}


	/**
	 * Drops every stored detail line; status_dd then finds nothing for any vdisk until
	 * computeMeasures runs again.
	 */
	public void freeTest(){
		vDiskDDHashtable=new Hashtable();
	}


}
