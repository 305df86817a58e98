/*
 * Reads processor status over SNMP and reports one status measure per processor, while filling the
 * two detail tables that HiVSPGxProcStTest_DD reads. computeMeasures walks the index OID, then the
 * name and status OIDs, and joins them on the row key each walk returns. After each call, the
 * walks read the inherited lhs and rhs arrays. The index walk falls back to the secondary
 * controller when the primary returns no rows, and useSecondary sends the later walks to that same
 * controller.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Processor Status SNMP test 
 *
 */
public class HiVSPGxProcStTest extends EgSnmpGenericTest{

	private static String indexOid=".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1" ;
	private static String nameOid=".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2" ;
	private static String deviceOid=".1.3.6.1.4.1.116.5.11.4.1.1.6.1.2" ;
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;
	IniFile  hitUspIni = null;
	private boolean useSecondary = false;

	public HiVSPGxProcStTest(String [] agrs){
        super(agrs);
        setMeasureCount(1);
        
    	File f=new File(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini");
		// load the settings only when the file exists and is not empty
		if(f.exists() && f.length() > 0){
			hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini"); 
		} else {
			logToErrorFile("Error:","HiVSPGxProcStTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");		
		}
   }
	
	public void computeMeasures(Hashtable pmt)	{
		Hashtable index          = new Hashtable();
		Hashtable newitems       = new Hashtable();
		Hashtable getname        = new Hashtable();
		boolean isDone=false;

		// Called before the walk, so a run that returns early leaves empty tables rather than the
		// previous run's entries.
		freeTest();		 // reset the detailed diagnosis tables
		try {
			useSecondary = false;
			isDone=runSnmpCmdForOid(indexOid);
			if(!isDone || lhs==null || lhs.length==0){
				isDone = runSnmpCmdForOid(indexOid, secondaryControllerIP);
				useSecondary = true;
			}
			if(!isDone || lhs==null || lhs.length==0){
				return;
			}
			else{
				// The index rows are copied out here because the next walks read the same lhs and
				// rhs fields.
				for (int i=0;i<lhs.length;i++){
					index.put(lhs[i],rhs[i]);
				}
				// fetch the names and statuses for every index
				getname=getStringFromSnmp(nameOid);
				newitems=getStringFromSnmp(deviceOid);
				
				Enumeration senCodes = index.keys();
				while (senCodes.hasMoreElements()){
					String pmKey=(String)senCodes.nextElement();
					String pmValue=(String)index.get(pmKey);

					String nameValue=(String)getname.get(pmKey);
					String newValue=(String)newitems.get(pmKey);
					// A row without a status value is skipped, so the remaining rows are still
					// handled.
					if (newValue == null) continue;
					newValue=newValue.trim();				
   					String key="HitachiVSPGxSnmp:"+newValue;
  					String keyValue = null;
  					String newValueCopy = newValue;
   	
  					// Statuses above 1 are reported as 0, while 0 and 1 pass through; the raw text
  					// is kept for the detail table. Example: "3" gives measure 0, detail status
  					// "3" and lookup key HitachiVSPGxSnmp:3. Text that is not an integer throws
  					// and ends the loop through the outer catch.
  					if(Integer.parseInt(newValue) >1 ){
  						newValue = "0";
  					}		
  					try{
  						if(hitUspIni != null ){
  							keyValue=hitUspIni.getValue("TestName_Measure_DD",key);
  						}		
  						// A missing ini file or entry gives the message "-".
  						if(keyValue == null){
  							keyValue = "-";
  						}	
  					} catch(Exception e){
  						logToErrorFile("Error:","HiVSPGxProcStTest.computeMeasures",e.toString());		
  					}	
					ArrayList diskItem = new ArrayList();
					diskItem.add(new Double(newValue));
					addNewMeasure(nameValue,diskItem);
  					// Hashtable rejects a null key, so a processor with no name from the name walk
  					// throws here and ends the remaining rows.
  					ddDeviceSts.put(nameValue,newValueCopy);
  					ddDeviceMsg.put(nameValue,keyValue);				
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","HiVSPGxProcStTest.computeMeasures",e.toString());		
		}
	}
	
	public void freeTest()
	{
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
	}
	
	/**
	 * Returns empty on no rows and null on the first bad value; this query goes to the
	 * controller that answered the index walk.
	 */
	private Hashtable getStringFromSnmp( String oid)
	{
		Hashtable fwItems = new Hashtable();
		boolean isDone=false;
		isDone=useSecondary ? runSnmpCmdForOid(oid, secondaryControllerIP) : runSnmpCmdForOid(oid);
		if(!isDone || lhs==null || lhs.length==0){
			return fwItems;
		}
		else{
			for(int i=0;i<lhs.length;i++){
				try{
					String strRhs = rhs[i];
					strRhs = strRhs.trim();
					fwItems.put(lhs[i],strRhs);
				}catch (Exception e){
					logToErrorFile("Error:","HiVSPGxProcStTest.getStringFromSnmp",e.toString());
					return null;
				}
			}
		}
		return(fwItems);
	}	


	public static void main(String [] args) {	
		 new HiVSPGxProcStTest(args).computeMeasures(new Hashtable());
	}

}
