/*
 * Walks six SNMP columns about installed software volumes and reports one configuration row per
 * volume whose name is neither blank nor "-". getMeasure copies each walk's lhs and rhs pairs into
 * a Hashtable keyed by lhs. computeMeasures joins the six maps on that key and turns the
 * install-status code into "Inactive", "Active" or "-". Each row is named by version, "-" and
 * volume name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LtmSysSwTest_cf extends EgSnmpGenericTest{

	
	
	private static final int F5SYSSWTEST_MEASURE=6; 


	public LtmSysSwTest_cf(String args[]){
		super(args);
		setConfigInfoTestFlag(true);

		snmpPortNo =  getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

		setMeasureCount(F5SYSSWTEST_MEASURE);
	}

	public static void main(String args[]){
		String[] args1={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		LtmSysSwTest_cf ppt=new LtmSysSwTest_cf(args1);
		ppt.computeMeasures(new Hashtable());
	}//main

	/* 
	 * This method will be used to fetch the metric value from the target server
	 */
	public void computeMeasures(Hashtable testThresholds){
		try {

			String OID_VOLNAME= ".1.3.6.1.4.1.3375.2.1.9.4.2.1.1";
			String OID_VERSION = ".1.3.6.1.4.1.3375.2.1.9.4.2.1.2";
			String OID_BUILD = ".1.3.6.1.4.1.3375.2.1.9.4.2.1.3";
			String OID_TYPE = ".1.3.6.1.4.1.3375.2.1.9.4.2.1.4";
			String OID_LASTUPDATEDATE = ".1.3.6.1.4.1.3375.2.1.9.4.2.1.5";
			String OID_INSTALLSTATUS = ".1.3.6.1.4.1.3375.2.1.9.4.2.1.6";
			

			Hashtable volName=getMeasure(OID_VOLNAME);

			Hashtable version=getMeasure(OID_VERSION);   

			Hashtable build=getMeasure(OID_BUILD); 
			
			Hashtable type=getMeasure(OID_TYPE);
			Hashtable lastUpdateDate=getMeasure(OID_LASTUPDATEDATE);
			Hashtable installStatus=getMeasure(OID_INSTALLSTATUS);
			
			
			// Only the volume-name column decides whether there is data; the other five may be
			// empty.
			if(volName==null||volName.isEmpty() || volName.size()==0){
				logToErrorFile("Info:",entity + "," + "No data available for Info",targetHost);

				return;
			}
		
			Enumeration enum1 = volName.keys();

			/* computing metric from the hashtable */

			while(enum1!=null&&enum1.hasMoreElements()) 
			{
				String id = "";

				id=(String)enum1.nextElement();
				String volNameVal=(String)volName.get(id);
				String versionVal=(String)version.get(id);
				String buildVal=(String)build.get(id);
				String typeVal=(String)type.get(id);
				String lastUpdateDateVal=(String)lastUpdateDate.get(id);
				String installStatusInt=(String)installStatus.get(id);
				
				
				// Skips volumes whose name is null, blank, or the "-" placeholder that getMeasure
				// stores for blank values.
				if(!(volNameVal!=null && volNameVal.trim().length()!=0) || volNameVal.trim().equals("-")) { continue;}
				
				String installStatusVal="";
				// A volume missing from the install-status column is treated as "-".
				if(installStatusInt==null){ installStatusInt="-"; }
				// Only "0" and "1", after trimming, map to labels. Any other code, or the "-"
				// placeholder, gives "-".
				if(installStatusInt.trim().equalsIgnoreCase("0")){
					installStatusVal="Inactive";
				}else if(installStatusInt.trim().equalsIgnoreCase("1")){
					installStatusVal="Active";
				}
				else{
					installStatusVal="-";
				}
				
				// Version "1.0" and volume "V1" give the measure name "1.0-V1".
				String volName1 = versionVal+"-"+volNameVal;
				ArrayList infoList=new ArrayList();
				
				// The five values follow a fixed order: version, build, type, last update date and
				// install-status label. A value missing from its column is added as null.
				infoList.add(versionVal);
				infoList.add(buildVal);
				infoList.add(typeVal);
				infoList.add(lastUpdateDateVal);
				infoList.add(installStatusVal);
				 
				
				addNewMeasure(volName1,infoList);
			}//while
		} catch (Exception e) {
			logToErrorFile("Error:",entity + "," + "Error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	}//computeMeasures


	/* 
	 * Method to fetch metric value from the target server
	 * using snmp.
	 * Parameter OID is passed for get method.
	 *
	 */
	private Hashtable getMeasure(String OID){
		// Never returns null: a failed walk gives an empty map, and an exception part-way through
		// keeps the entries put so far.
		Hashtable ht = new Hashtable();
		String lhs1=null;
		String rhs1=null;

		boolean  successValue= runSnmpCmdForOid(OID);

		try{

			if(successValue)
			{
				for(int i=0;i<lhs.length;i++)
				{
					// Entries whose lhs starts with "." are skipped, and a null or blank rhs is
					// stored as "-".
					if(!(lhs[i].startsWith(".")))
					{
						lhs1=lhs[i];
						if(rhs[i]!=null && rhs[i].trim().length()>0)
						{
							rhs1=rhs[i];
						}
						else
						{
							rhs1="-";
						}

						ht.put(lhs1,rhs1);
					}
				}
			}
		}catch(Exception e){

			logToErrorFile("Error:",entity + "," + "Error occur in the getMeasure",e.toString());
			e.printStackTrace();

		}
		return ht;
	}

}
