package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapWasAliasesTest_DD extends EgTest_DD 
{
	private SapWasAliasesTest obj = null;
	boolean uploadStatus = false;
  
	public SapWasAliasesTest_DD(String name)
	{
		super(name);
	}

	/**
	 * Emits the stored inactive app/cookie rows for the key named by metricname minus a leading
	 * "+", then uploads.
	 */
	public void inactive_aliases_dd(String machName,String appName,String insName,String sessionName,String userName,String testName,String metricname,String start,String end,String result,EgTest objTest)
	{		
		try
		{
			
			obj = (SapWasAliasesTest) objTest; 
			Hashtable measuresHash = obj.measureDDHash;
			System.out.println("DEBUG : SapWasAliasesTest_DD >> Measure Hash = "+measuresHash);
			if (measuresHash == null || measuresHash.isEmpty() || measuresHash.size() == 0 )
			{
				return;
			}
			String portionString="";
			if (metricname.startsWith("+")) {
				portionString=metricname.substring(1,metricname.length());
			}
			ArrayList ddRows = (ArrayList)measuresHash.get(portionString);
			//------measures of drill down is present------//
			if(ddRows == null) 
			{ 
				return;
			}

			for (int i = 0; i < ddRows.size(); i++)
			{
				String ddRow= (String) ddRows.get(i);
			
				// An empty row stops adding lines but the upload below still runs with the rows
				// added so far.
				if(ddRow==null || ddRow.length() < 1)
				{
					System.out.println("DEBUG : SapWasAliasesTest_DD >> ddLine is null for = "+ddRows.get(i));
					return;
				}
				else
					this.addLine(ddRow);
				
			}
			
		} 
		catch(Exception e)
		{

			logToErrorFile("Error", "SapWasAcsPntTest_DD "+ e.toString());
			e.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(machName,appName,sessionName,userName,testName,metricname,start,end,result);
			System.out.println("Upload status :: "+uploadStatus);
			if(!uploadStatus)
			{ 
				return;
			}

		} catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
