/*
 * Reports processor usage from a storage array through EgHitachiSanHelper, with one value per
 * controller or per controller core. computeMeasures reads the helper's processor rows in order,
 * and a header row beginning with CTL chooses the current section. Only rows under a usage header
 * are split and stored in processhash. displayProcessInfo then parses the first stored value of
 * each entry into a Double and passes it to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HitachiProcTest extends GenericTest {


	public Hashtable processhash=null;
	public ArrayList values=null;
	/**
	 * Set when the core-usage header is seen and never reset afterwards, so later usage rows,
	 * including those of later computeMeasures calls on this object, are read as controller plus
	 * core.
	 */
	boolean isAMS2500 = false;
	EgHitachiSanHelper hitAms=null;
	
	/**
	 * These are compared with getRowHead output; data rows under the core-usage form have an extra
	 * core column.
	 */
	String usage="CTL_USAGE(%)";
	String usage2500="CTL_CORE_USAGE(%)";
	String hostcache="CTL_HOST-CACHE_BUS_USAGE_RATE(%)_DRIVE-CACHE_BUS_USAGE_RATE(%)_PROCESSOR-CACHE_BUS_USAGE_RATE(%)";
	String cachebus="CTL_CACHE(DRR)_BUS_USAGE_RATE(%)_DUAL_BUS_USAGE_RATE(%)_TOTAL_BUS_USAGE_RATE(%)";
	
	public HitachiProcTest(String[] args) {

		super(args);
		hitAms=new EgHitachiSanHelper(args);
		// One value per key, matching the single usage Double added in displayProcessInfo.
		setMeasureCount(1);
		
	}//end of constructor

	@Override
	public void computeMeasures(Hashtable currentMeasures) {
		
		
		hitAms.setData();
		ArrayList proData=hitAms.getProcessData();
		if (proData==null||proData.size()<1){
			logToErrorFile("Error","HitachiProcTest.computeMeasures","Processor Information not available");
			return;
		}
		
		String procRow="";
		String controllerId="";
		String coreId = "";
		
        // After a recognised header exactly one flag is 1. Rows before any header, or after a
        // bus-usage header, do not reach the parsing branch.
        int USAGEFLAG=0,HOSTCHEFLAG=0,CACHEBUSFLAG=0;
			
		  
		  
		  processhash = new Hashtable();
		  String processInfo=null;
		  
		  
		  for(int i=0;i<proData.size();i++){
			   processInfo = (String) proData.get(i);
			  if(processInfo.length()==0)
				  continue;
			  // The row is trimmed before the header test, so leading spaces do not hide a CTL
			  // header.
			  procRow=processInfo.trim().toUpperCase();
				 
			  
			  // a header row selects which section the following data rows belong to
			  if(procRow.startsWith("CTL")){
				  procRow=getRowHead(procRow);
	
				  if(procRow.equals(this.usage2500)){
					  USAGEFLAG=1;
					  isAMS2500 = true;
						 HOSTCHEFLAG=0;
						CACHEBUSFLAG=0;
				 }
				  
				  else if(procRow.equals(this.usage)){
					  USAGEFLAG=1;
						 HOSTCHEFLAG=0;
						CACHEBUSFLAG=0;
				 }
				 else if(procRow.equals(this.hostcache)){
					 USAGEFLAG=0;
						HOSTCHEFLAG=1;
						CACHEBUSFLAG=0;
				 }else if(procRow.equals(this.cachebus)){
					 USAGEFLAG=0;
						HOSTCHEFLAG=0;
						CACHEBUSFLAG=1;
				 }

			  }else if(!procRow.startsWith("CTL")){
				   if(USAGEFLAG==1){
					  values = new ArrayList();
					  StringTokenizer st = new StringTokenizer(procRow," ");
					  // At least two tokens are needed: an id plus one value.
					  if (st == null || st.countTokens() <= 1) {
							logToErrorFile("Error","HitachiProcTest.computeMeasures", "Usage No Of Coloumn is less than 2 for "+usage);
					  }else{
						  try {
								while (st.hasMoreTokens()) {
									
									values.add(st.nextToken());
									
								}
						  String tempTag1;
						  
						  // rows with a core column carry the core id as second value
						  if(isAMS2500) {
							  controllerId  =(String)values.get(0);
							  coreId = (String)values.get(1);
							  tempTag1="CTL"+controllerId+"_Core"+coreId;
							  // Example: "0 1 42" becomes key CTL0_Core1. This remove and the one
							  // after the if strip both ids, leaving ["42"].
							  values.remove(0);
							  
						  }else {
							  controllerId  =(String)values.get(0);
							  // Example: "1 37" becomes key CTL1, with ["37"] left after the
							  // remove below.
							  tempTag1="CTL"+controllerId;
						  }
						  // Edge case: a core row with only two tokens ends up empty here and is
						  // later skipped by displayProcessInfo. A repeated key replaces the
						  // earlier list.
						  values.remove(0);
						  
						  
						  processhash.put(tempTag1, values);
						  
						  
						  
							
						}catch(Exception e){
							logToErrorFile("Error","HitachiProcTest.computeMeasures", e.toString());
						}
						  	  
					  }
					  
					  
				  }
			  }
		  }

		  
		  // Called even when no usage row was stored; an empty table reports nothing.
		  displayProcessInfo(processhash);
		  
	}//end of computeMeasures
	
	/**
	 * Same header normalisation as in the port test: tokens are joined by underscores, and a row
	 * with no tokens gives an empty result.
	 */
	private String getRowHead(String row) {
		String temp = "";
		try {
			StringTokenizer st = new StringTokenizer(row, " ");
			while (st.hasMoreTokens())
				temp += "" + st.nextToken() + "_";
			return temp.substring(0, temp.length() - 1).trim();
		} catch (Exception e) {
			return "";
		}

	}

	public void displayProcessInfo(Hashtable processhash) {

		Hashtable ups = processhash;
		
		String tempUpsNameTag = "";
		
		String usage = "-5";
		
		
		if (ups != null) {
			Enumeration keys = ups.keys();
			while (keys.hasMoreElements()) {
				ArrayList finalGraphStats = new ArrayList();
				tempUpsNameTag = (String) keys.nextElement();
				ArrayList tempUpsArrayList = (ArrayList) ups.get(tempUpsNameTag);
				// An empty list skips only this key.
				if (tempUpsArrayList == null || tempUpsArrayList.size() <= 0) {
						logToErrorFile("Error","HitachiProcTest.displayProcessInfo","Processor Info measures is less than 8");
						continue;
				}
				
				
				// Only index 0, the first usage column, is reported; a non-numeric value becomes
				// -5.
				try {
					
					usage = (String) tempUpsArrayList.get(0);
					finalGraphStats.add(new Double(usage));
				} catch (Exception e) {
					finalGraphStats.add(new Double("-5"));
				}
			
				if(debug){
					System.out.println("[" + this.getClass().getName()+"]=Process FINAL=> " + tempUpsNameTag 
							+ "==>" + finalGraphStats);
				}
				
				this.addNewMeasure(tempUpsNameTag, finalGraphStats);

			}
		}else{
			logToErrorFile("Error","HitachiProcTest.displayProcessInfo","Processor Info measures not available");
			return;
		}
		
	}
	
	/**
	 * Command-line entry point that runs one poll; the empty table passed in is not read.
	 */
	public static void main(String[] args) {
		HitachiProcTest cisco = new HitachiProcTest(args);
		Hashtable tempMeasures = new Hashtable();
		cisco.computeMeasures(tempMeasures);
	}
}
