/*
 * Collects status, size and growth measures for each SharePoint content database by running a
 * PowerShell script through the eGRunAS launcher with domain credentials taken from the test
 * parameters. The constructor reads those credentials and the fetch_farm_measures switch. The
 * first computeMeasures call runs checkCentralAdmin, which builds the shared runAs prefix and
 * decides whether this host is a central admin host. Each later run executes the content database
 * script, splits its output into records with getAsLine, and reports ten measures per database.
 * Previous sizes are kept per database name across calls so that growth rates can be derived.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPContentDBTest extends GenericTest
{	
	
	/*Description :- To Check the status and properties of Sharepoint server content databases for a farm.
	 */
	 
	double preContentDBSize=0;
	double preRecycleBinStorageSize=0;
	/**
	 * Both tables map a database name to the size string seen on the previous call; entries are
	 * never removed.
	 */
	Hashtable htpreRecycleBinStorageSize = new Hashtable();
	Hashtable htPreContentDBSize = new Hashtable();
	String runAs = "";
	String domain_user = "";
 	String domain_password = "";
 	String domain_name = "";
 	EgUtilities egUtil = EgUtilities.createInstance();
 	/**
 	 * Makes checkCentralAdmin run once per test instance rather than on every computeMeasures
 	 * call.
 	 */
 	private boolean isRunCA = false;
 	private boolean isCentralAdmin = false;
 	/**
 	 * A value of "false" stops all collection, and "ifCentralAdmin" collects only on a central
 	 * admin host; any other value, including null, always collects.
 	 */
 	String fetch_farm_measure = null;
	
	public SPContentDBTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount); //Set the no of measures per instance.
		isNewDynamicInfoTest=true;
		
		String tempUser = getValueForParam("domain_user");
		if(tempUser != null && tempUser.trim().length() > 0)
			domain_user = tempUser;
		else
			logToErrorFile("ERROR", entity, "Domain user input is empty");
		
 		String tempPassword = getValueForParam("domain_password");
 		if(tempPassword != null && tempPassword.trim().length() > 0)
 			domain_password = tempPassword;
 		else
 			logToErrorFile("ERROR", entity, "Domain password input is empty");
 		
 		String tempDomainName = getValueForParam("domain_name");
 		if(tempDomainName != null && tempDomainName.trim().length() > 0)
 			domain_name = tempDomainName;
 		else
 			logToErrorFile("ERROR", entity, "Domain name input is empty");
 		fetch_farm_measure = getValueForParam("fetch_farm_measures");
 		
	}
	
	/**
	 * Also fills runAs, which computeMeasures reuses as its command prefix.
	 */
	private void checkCentralAdmin()
 	{
 		//running CheckIfCentralAdmin.ps1 to check if the host is central admin or not
		
 		runAs = EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe" +" "+ domain_user 
			+ " " + EgCrypt.oldencrypt(domain_password) + " "+ domain_name + " powershell";
 		String isCApsScript = EgInstallInfo.getInstallDir() + "/lib/CheckIfCentralAdmin.ps1";
 		if(EgMainAgent.isPSSignedScriptEnabled)
			isCApsScript = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CheckIfCentralAdmin.ps1";
		
 		String csv_command = runAs + " " + "\"-file " + isCApsScript + "\"";
		
 		ArrayList commandData = egUtil.getExecOutputLinesFromeGRunas(csv_command);
		
 		// The result holds output lines first and error lines second. Errors are logged but do not
 		// stop the host check, which needs this machine's COMPUTERNAME to match one whole output
 		// line exactly.
 		if(commandData!= null && commandData.size()==2)
 		{
 			ArrayList captData = (ArrayList) commandData.get(1);
 			if(captData != null && captData.size()>0)
 			{
 				logToErrorFile("Error: while checking is Central Admin", entity, captData.toString());
 			}
 			
 			String hostData = System.getenv("COMPUTERNAME");
 			ArrayList hostNames = (ArrayList) commandData.get(0);
			
 			if(hostNames.contains(hostData))
 			{
 				isCentralAdmin = true;
 			}
 		}
 		
 		
 	}
	
	public void computeMeasures(Hashtable htUncomputedMeasures)
	{
		double percnt_used			   =0.0;
		double Size_of_Recycle_Bin_growth_rate =0.0;
		double Content_DB_growth_rate =0.0;
		double Database_status =0.0;
		double Read_only =0.0;
		
		if(meAgentless)
			return;
		
		
		// An absent fetch_farm_measures parameter is treated like any other value.
		if("false".equalsIgnoreCase(fetch_farm_measure))
 			return;
		
		// This must come before building the script command because runAs is empty until
		// checkCentralAdmin has run.
		if(!isRunCA)
		{
			checkCentralAdmin();
			isRunCA = true;
		}
			
		if(!isCentralAdmin && "ifCentralAdmin".equalsIgnoreCase(fetch_farm_measure))
			return;
		
	try
	{
	
	String command  = EgInstallInfo.getInstallDir() + "/lib/PSContentDB.ps1" ;
	if(EgMainAgent.isPSSignedScriptEnabled)
		command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/PSContentDB.ps1";
	
	String csv_command = runAs + " " + "\"-file " + command + "\"";
	
	ArrayList output = egUtil.getExecOutputLinesForPSCommand(csv_command);
	
	if(output == null || output.size() < 2)					//error condition
	{
		return;
	}
	
	ArrayList captData = (ArrayList)output.get(0);
	ArrayList errData = (ArrayList)output.get(1);
	
	
	// Checking for error
	if(errData!= null && errData.size()>0 && (captData==null || captData.size()<=0))
	{
		
		logToErrorFile("Error:", entity, errData.toString());
		return;
	}
		
	String str = "";
	// Lines are joined with no separator, so a record may span several output lines; only the *}#
	// marker divides records.
	for(int i=0; i<captData.size(); i++)
 	{
 		str += (String)captData.get(i);
 	}

 	// Splitting it further by *}#
 	ArrayList listOutputEntry = getAsLine(str);
	String outputEntry;
	
	 for(int j=0; j<listOutputEntry.size(); j++)
  	{
  		outputEntry = (String) listOutputEntry.get(j);
  		
  		if(outputEntry.indexOf("!")<=-1 || outputEntry.indexOf("~")<=-1)
  		{
  			logToErrorFile("ERROR", entity, "Output is not in expected format");
  		}
  		else 
  		{
  			
	  		StringTokenizer stkData = new StringTokenizer(outputEntry,"~");
	  		int tokenCount = stkData.countTokens();
	  		
	  		String availData[] = new String[tokenCount];
	  		for(int i=0; i<tokenCount; i++)
	  		{
	  			availData[i]=stkData.nextToken().trim();
	  			// Fields that are blank after trimming become "-5", which the code below treats as
	  			// a missing value.
	  			if(availData[i].equals("") || availData[i]==null || availData[i].trim().length()==0)
				{
					availData[i] = String.valueOf(-5);
				}
	  		}
	  		
	  		// Only records with exactly nine fields produce measures; records of any other length
	  		// are skipped without logging.
	  		if(tokenCount==9)
	  		{
	  				  			
	  			String dbName = availData[0].trim();
				
				if(htPreContentDBSize.containsKey(dbName))
				{
					preContentDBSize=(Double.parseDouble((String)htPreContentDBSize.get(dbName)));
					
					if(Double.parseDouble(availData[2])!=-5)
					{
						// Worked example: a previous size of 200 and a current size of 250 give
						// (50/200)*100 = 25. A size that shrinks or stays the same, or a previous
						// size of zero, gives 0.
						if(Double.parseDouble(availData[2]) - preContentDBSize>0 && preContentDBSize!=0)
							Content_DB_growth_rate = ((Double.parseDouble(availData[2]) - preContentDBSize)/preContentDBSize)*100;
						else
							Content_DB_growth_rate = 0;
					}
					
					// The stored size is replaced even when the new field is the missing marker.
					htPreContentDBSize.put(dbName, availData[2]);
				}
				else
				{
					htPreContentDBSize.put(dbName, availData[2]);
					Content_DB_growth_rate = 0;
				}
				
				
				//Mesure percnt_used
				double perIntVal = Double.parseDouble(availData[7].trim());
			
				// Worked example: field 7 = 30 and field 6 = 120 give 25. A zero or negative field
				// 7, which includes the -5 marker, reports -5.
				if(Double.parseDouble(availData[7])>0)
				{
					percnt_used = (perIntVal/Double.parseDouble(availData[6]))*100;  
				}
				else
					percnt_used = -5;
		
				if(availData[1].equalsIgnoreCase("Online"))
					Database_status = 1;
				else
					Database_status = 0;
				
				
				if(htpreRecycleBinStorageSize.containsKey(dbName))
				{
					preRecycleBinStorageSize=(Double.parseDouble((String)htpreRecycleBinStorageSize.get(dbName)));
					
					if(Double.parseDouble(availData[5])!=-5)
					{
						if(Double.parseDouble(availData[5]) - preRecycleBinStorageSize>0 && preRecycleBinStorageSize!=0)
							Size_of_Recycle_Bin_growth_rate = ((Double.parseDouble(availData[5]) - preRecycleBinStorageSize)/preRecycleBinStorageSize)*100;
						else
							Size_of_Recycle_Bin_growth_rate = 0;
					}
					htpreRecycleBinStorageSize.put(dbName, availData[5]);
				}
				else
				{
					htpreRecycleBinStorageSize.put(dbName, availData[5]);
					Size_of_Recycle_Bin_growth_rate = 0;
				}
				
				
				if(availData[8].equalsIgnoreCase("True"))
					Read_only = 1;
				else
					Read_only = 0;
		
				// The ten values are passed to addNewMeasure under the database name in this fixed
				// order. A non-numeric field makes new Double throw, and the catch below then
				// abandons all remaining records.
				ArrayList al=new ArrayList();
				al.add(new Double(availData[2]));
				al.add(new Double(availData[3]));
				al.add(new Double(availData[6]));
				al.add(new Double(percnt_used));
				al.add(new Double(availData[4]));
				al.add(new Double(availData[5]));
				al.add(new Double(Content_DB_growth_rate));
				al.add(new Double(Size_of_Recycle_Bin_growth_rate));
				al.add(new Double(Database_status));
				al.add(new Double(Read_only));
				addNewMeasure(dbName, al);
				
				
				
			}
  		}
  		
  	}
	
	}
	catch(Exception ne)
	{
	   // Any exception ends processing for this call, so records that follow a bad record produce
	   // no measures.
	   ne.printStackTrace();
   	   logToErrorFile("ERROR", entity, "Error Occured in SPContentDBTest");
	}
	}
	
  /** Splits the script output on the *}# delimiter.
  	returned ArrayList has every entry that precedes a delimiter.  */
   public ArrayList getAsLine(String str)
   {
   	ArrayList result = new ArrayList();
   	if(str!=null && str.length()>0)
   	{
   		int index=0;
   		// Text after the last delimiter is dropped. For example, "a*}#b*}#c" yields [a, b], and
   		// "*}#*}#" yields two empty strings.
   		while(str.indexOf("*}#")>-1)
   		{	
   			// find the next delimiter
   		 	index= str.indexOf("*}#")+ 3;
   			result.add(str.substring(0,index-3)); 
   			str=str.substring(index);   					
   		}
   	}
   	return result;
   }
}
