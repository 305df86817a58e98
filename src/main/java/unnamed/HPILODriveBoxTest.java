/*
 * Reports per-drive-box measures from an SNMP table: five columns are each read into an
 * index-to-value table, and the column of box ids decides which rows exist. For every index there,
 * the values at the same index in the other four columns become four measures, filed under the box
 * id as descriptor. A blank or missing value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class HPILODriveBoxTest extends EgSnmpGenericTest 
{
	
	/**
	 * Lets the empty-table error be logged only on the first failing run of this instance.
	 */
	boolean isFirst = true;
	public HPILODriveBoxTest(String[] parArr)
	{
		super(parArr);
		setMeasureCount(4);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
		
	}

	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable rsrcdetail) 
	{

         /*******
         adding indexes and corresponding drive-box ids, i.e index =10, drivebox id =1 like that if there 3 index like 10,11,12 and their drivebox id may be like 1,2,3 like that
	    ********/
		 Hashtable<String,String> indexWithDriveboxId = null;
		 
	     /********
	     adding indices and corresponding values  
	     *********/
		Hashtable<String,String> indexWithInstenaslRate = null;
		Hashtable<String,String> indexWithprobableFailure = null;
		Hashtable<String,String> indexWithdriveStaus = null;
		Hashtable<String,String> indexWithduplexStatus = null;
		try
		{
			indexWithDriveboxId = getMeasure(".1.3.6.1.4.1.232.8.2.1.1.23");
			indexWithInstenaslRate = getMeasure(".1.3.6.1.4.1.232.8.2.1.1.8");
			indexWithprobableFailure = getMeasure(".1.3.6.1.4.1.232.8.2.1.1.7");
			indexWithdriveStaus = getMeasure(".1.3.6.1.4.1.232.8.2.1.1.9");
			indexWithduplexStatus = getMeasure(".1.3.6.1.4.1.232.8.2.1.1.13");			
			// Without box ids no row can be keyed, so the run adds no measures.
			if(indexWithDriveboxId == null || indexWithDriveboxId.size() ==0)
			{
				if(isFirst)
				{
				logToErrorFile("Error :","HPILODriveBoxTest error occured in getMeasure for targetHost:",this.targetHost);
				isFirst= false;	
				}
				return;
			}

			Enumeration boxIdEnum = indexWithDriveboxId.keys();
			while(boxIdEnum.hasMoreElements())
			{
				String indexkey = (String) boxIdEnum.nextElement();
				String driveBoxId = indexWithDriveboxId.get(indexkey);
				// getMeasure always returns a table, so a failed column only yields null here,
				// which the checks below turn into -5.
				String internalrate = indexWithInstenaslRate.get(indexkey);
				String probableFailure = indexWithprobableFailure.get(indexkey);
				String driveStatus = indexWithdriveStaus.get(indexkey);
				String duplexStatus = indexWithduplexStatus.get(indexkey);

				
				if(internalrate==null || internalrate.trim().length()==0)internalrate ="-5";
				if(probableFailure==null || probableFailure.trim().length()==0)probableFailure ="-5";
				if(driveStatus==null || driveStatus.trim().length()==0)driveStatus ="-5";
				if(duplexStatus==null || duplexStatus.trim().length()==0)duplexStatus ="-5";
				
				ArrayList valueList = new ArrayList();		
				// new Double parses the text; a non-numeric value throws, and the outer catch ends
				// the run, leaving the remaining boxes unreported.
				valueList.add(new Double(internalrate));
				valueList.add(new Double(probableFailure));
				valueList.add(new Double(driveStatus));
				valueList.add(new Double(duplexStatus));
				this.addNewMeasure(driveBoxId, valueList);

			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds an index-to-value table from the inherited lhs and rhs arrays filled by
	 * runSnmpCmdForOid, leaving out rows whose lhs starts with a dot. A failed query gives an
	 * empty table; an exception mid-loop is logged and the rows added so far are returned.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);
		String lhs = "";
		String rhs = "";
		
		Hashtable<String,String> indexValueTable = new Hashtable<String,String>();
		try
		{
			if(status)
			{  		
				for( int i = 0 ; i < this.lhs.length ; i++ )
				{
					if(!this.lhs[i].startsWith("."))
					{
					indexValueTable.put(this.lhs[i], this.rhs[i]);
					}
				}
			}		
		}catch(Exception e)
		{
			logToErrorFile("Error :","HPILODriveBoxTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return indexValueTable;
	}
	
}
