/*
 * Reads the service-mapping rows of the /IWFND/C_MGDEAM table and turns each row into one measure.
 * The measure's name is built from the row's identifying columns, and its three values are the
 * last-changed value and two Yes/No flags. computeMeasures runs the work with uploading on. main
 * runs the same code with uploading off, so rows are read and printed but addNewMeasure is never
 * called. All rows are handled in table order inside one try, so an exception ends the pass for
 * every later row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//  Table : /IWFND/C_MGDEAM
public class AsAbapODataSerTest_cf extends AsAbapTblBase 
{
	//Creates the constructor for the class AsAbapODataSerTest_cf
	public AsAbapODataSerTest_cf(String args[]) 
	{
		super(args);
		// Must match the three values added to list for each row: changed-on, default flag and
		// default-for-metadata flag.
		this.setMeasureCount(3);
		this.setConfigInfoTestFlag(true);	
	}
	@Override
	public void computeMeasures(Hashtable configInfoHT)
	{
		debugComputeMeasures(configInfoHT, true);
	}


	public void debugComputeMeasures(Hashtable configInfoHT, boolean upload_results) 
	{	
		ArrayList filterPairs =null;
		Hashtable map=new Hashtable();
		ArrayList oDataStatus=new ArrayList();
		try
		{
			// The column order in this select list fixes the indexes read below: 0 service, 1 user
			// role, 2 host, 3 system alias, 4 default flag, 5 last changed, 6 default-for-metadata
			// flag, 7 client. A null filter list is passed.
			oDataStatus=getTblData("/IWFND/C_MGDEAM", "SERVICE_ID,USER_ROLE,HOST_NAME,SYSTEM_ALIAS,IS_DEFAULT,LAST_CHANGED,IS_DEF_FOR_META,MANDT", filterPairs);
			if(oDataStatus == null || oDataStatus.size() == 0) 
				printOut("No Data from /IWFND/C_MGDEAM table");
			for(int i=0;i<oDataStatus.size();i++)
			{	
				ArrayList list=new ArrayList();
				ArrayList arrtemp=(ArrayList)oDataStatus.get(i);
				String serviceName=(String)arrtemp.get(0);
				String Userrole=(String)arrtemp.get(1);
				String HostName=(String) arrtemp.get(2);
				String SystemAlias=(String) arrtemp.get(3);
				String IsDefault=(String)arrtemp.get(4);
				// "x" in either case becomes Yes, any other non-null value becomes No, and null
				// stays null and is added to the list as is.
				if(IsDefault != null && IsDefault.equalsIgnoreCase("x"))
				{
					IsDefault="Yes";
				}else if(IsDefault != null && !IsDefault.equalsIgnoreCase("x"))
				{
					IsDefault="No";   
				}
				String changedon=(String) arrtemp.get(5);
				String	IsDefforMeta=(String) arrtemp.get(6); 
				String client=(String) arrtemp.get(7);
				if(IsDefforMeta !=null && IsDefforMeta.equalsIgnoreCase("x"))
				{
					IsDefforMeta = "Yes";
				}
				else if(IsDefforMeta != null && !IsDefforMeta.equalsIgnoreCase("x"))
				{
					IsDefforMeta = "No";
				}
				// The insertion order decides which of the three measures each value fills.
				list.add(changedon);
				list.add(IsDefault);
				list.add(IsDefforMeta);
				System.out.println("AsAbapODataSerTest_cf Measure list "+list);
				String measurename="";
				// A null in any of these five columns throws here and ends the pass. Example:
				// service S1, alias A1, role R1, host H1 and client 100 give "Service S1 | Alias
				// Name A1 | UserRole R1 | Host H1 | Client 100".
				if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && !Userrole.equalsIgnoreCase("") && !HostName.equalsIgnoreCase("") && !client.equalsIgnoreCase(""))
				{
					measurename ="Service " +serviceName+" | "+ "Alias Name " + SystemAlias +" | " +"UserRole " +Userrole+" | " +"Host "+ HostName+" | " +"Client "+client;
				} else if (!serviceName.equalsIgnoreCase("") && SystemAlias.equalsIgnoreCase("") && !Userrole.equalsIgnoreCase("") && !HostName.equalsIgnoreCase("") && !client.equalsIgnoreCase(""))
				{
					measurename ="Service " +serviceName+" | "+"UserRole " +Userrole+", "+ "Host "+ HostName+" | "+"Client "+client ;
				} else if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && Userrole.equalsIgnoreCase("") && !HostName.equalsIgnoreCase("") && !client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias +" | "+"Host "+ HostName+" | "+"Client "+client;
				} else if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && !Userrole.equalsIgnoreCase("") && HostName.equalsIgnoreCase("") && !client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias +" | "+"UserRole " +Userrole+" | "+"Client "+client;
				} else if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && !Userrole.equalsIgnoreCase("") && !HostName.equalsIgnoreCase("") && client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias +" | "+"UserRole " +Userrole+" | "+"Host "+ HostName;
				} else if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && !Userrole.equalsIgnoreCase("") && HostName.equalsIgnoreCase("") && client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias +" | "+"UserRole " +Userrole;
				} else if (!serviceName.equalsIgnoreCase("") && SystemAlias.equalsIgnoreCase("") && Userrole.equalsIgnoreCase("") && HostName.equalsIgnoreCase("") && client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName;
				} else if (!serviceName.equalsIgnoreCase("") && !SystemAlias.equalsIgnoreCase("") && Userrole.equalsIgnoreCase("") && HostName.equalsIgnoreCase("") && !client.equalsIgnoreCase("")) 
				{
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias +" | "+"Client "+client;
				} else {
					measurename ="Service " +serviceName+" | "+"Alias Name " + SystemAlias ;
				} 
				// When false, as when called from main, the row is only printed.
				if(upload_results)	
					addNewMeasure(measurename,list);

			}

		}
		catch(Exception e)
		{
			// Measures already added for earlier rows are kept, and the remaining rows are
			// skipped.
			printOut("Got Exception in AsAbapODataSerTest_cf "+e.toString());
		}

	}

	public static void main(String args[])
	{
		// Debug entry point that builds the test from the command-line arguments and runs one pass
		// without uploading.
		new AsAbapODataSerTest_cf(args).debugComputeMeasures(new Hashtable(), false);
	}
}
