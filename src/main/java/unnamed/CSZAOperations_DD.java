/*
 * Uploads the per-type rows that CSZAOperations built in its last computeMeasures call, adding
 * each row with addLine before uploadResults.
 */
package unnamed;

import java.util.Vector;

public class CSZAOperations_DD extends EgTest_DD
{
	private boolean uploadStatus = false;
	
	public CSZAOperations_DD (String dbName)
	{
		super(dbName);
	}

	public void Completed_count_dd (String methodName, String measureName, 
									String targetHost, String reportingName, 
									String portNo, String siteName, 
									String info, String msmtHost, String msmtTime,
									String state, EgTest obj)
	{
		String op = "";
		
		CSZAOperations csTest = (CSZAOperations) obj; 
		Vector typeslist = csTest.typeslist;
		System.out.println("*** DetailsDD: "+typeslist);
		// An empty or null list returns before any upload, so nothing is sent for that run.
		if (typeslist == null || typeslist.size() == 0)
			return;
		
		
		int size = typeslist.size();
		for (int i=0; i<size; i++)
		{
			op = (String) typeslist.elementAt(i);
			addLine(op);
		}
		
		try
		{
			// Upload exceptions are only printed; uploadStatus keeps its previous value.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
                 			     	 		portNo, siteName, 
                     				 	    info, msmtHost, msmtTime, state);

		}
		catch (Exception e)
		{
			//failedUploading
			e.printStackTrace();
		}		
	}	

	
}
