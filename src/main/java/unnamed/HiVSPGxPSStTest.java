package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Power supply status SNMP test 
 *
 */
public class HiVSPGxPSStTest extends EgSnmpGenericTest{

	/**
	 * The index and status OIDs share a table; the name OID comes from a different table, so names
	 * are matched to statuses by index key.
	 */
	private static String indexOid=".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1" ;
	private static String nameOid=".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2" ;
	private static String deviceOid=".1.3.6.1.4.1.116.5.11.4.1.1.6.1.6" ;
	public Hashtable ddDeviceSts = null;
	public Hashtable ddDeviceMsg = null;
	IniFile  hitUspIni = null;

	public HiVSPGxPSStTest(String [] agrs){
        super(agrs);
        setMeasureCount(1);

    	File f=new File(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini");
		// load the settings only when the file exists and is not empty
		if(f.exists() && f.length() > 0){
			hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/"+"eg_tests.ini"); 
		} else {
			logToErrorFile("Error:","HiVSPGxPSStTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");		
		}
    }
	
	/**
	 * Walks the index OID, first on the primary controller and then on the secondary controller if
	 * the primary gives no rows. It records one 0/1 status measure per name, plus the raw status
	 * and its ini message for detailed diagnosis.
	 */
	public void computeMeasures(Hashtable pmt)	{
		Hashtable index = new Hashtable();
		Hashtable newitems = new Hashtable();
		Hashtable getname = new Hashtable();
		boolean isDone=false;
		freeTest();		 // reset the detailed diagnosis tables
		try {	
			isDone=runSnmpCmdForOid(indexOid);

			if(!isDone || lhs==null || lhs.length==0){
				isDone = runSnmpCmdForOid(indexOid, secondaryControllerIP);
			}
			if(!isDone || lhs==null || lhs.length==0){
				return;
			}
			else{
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
      	
  					// Any status above 1 is reported as 0. The raw code is kept in newValueCopy
  					// for diagnosis; for example, a raw 3 is reported as 0 and stored as "3".
  					if(Integer.parseInt(newValue) > 1 ){
  						newValue = "0";
   					}  		 
  					try{
  						if(hitUspIni != null ){
  							keyValue=hitUspIni.getValue("TestName_Measure_DD",key);
  						}		
  						// "-" is the message used when the ini file or its key is absent.
  						if(keyValue == null){
  							keyValue = "-";
  						}	
  					} catch(Exception e){
  						logToErrorFile("Error:","HiVSPGxPSStTest.computeMeasures",e.toString());		
  					}	
					ArrayList diskItem = new ArrayList();
					diskItem.add(new Double(newValue));
					addNewMeasure(nameValue,diskItem);
   					ddDeviceSts.put(nameValue,newValueCopy);
   					ddDeviceMsg.put(nameValue,keyValue);				
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","HiVSPGxPSStTest.computeMeasures",e.toString());		
		}
	}
	
	public void freeTest()
	{
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
	}
		
	/**
	 * Returns an empty table when the walk gives no rows, and null if a single value fails. Name
	 * and status walks fall back to the secondary controller when the primary gives no rows.
	 */
	private Hashtable getStringFromSnmp( String oid)
	{
		Hashtable fwItems = new Hashtable();
		boolean isDone=false;
		isDone=runSnmpCmdForOid(oid);
		if(!isDone || lhs==null || lhs.length==0){
			isDone = runSnmpCmdForOid(oid, secondaryControllerIP);
		}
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
					logToErrorFile("Error:","HiVSPGxPSStTest.getStringFromSnmp",e.toString());
					return null;
				}
			}
		}
		return fwItems;
	}	


	public static void main(String [] args){	
		 new HiVSPGxPSStTest(args).computeMeasures(new Hashtable());
	}

}
