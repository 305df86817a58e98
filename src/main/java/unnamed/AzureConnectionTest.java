/*
 * Checks whether the Azure management locations endpoint can be reached. It reports availability
 * as 100 or 0 and the check's duration in seconds, or -5 when not connected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AzureConnectionTest extends AzureTestBase{

	private  String CONNECTION_REST = "https://management.core.windows.net/%s/locations";
	public AzureConnectionTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;

	}


	@Override
	public void computeMeasures(Hashtable measureParams) {

		double response  = -5;   double typeVal = -5; 
		try{
			
			createUrl(CONNECTION_REST);
			long startTime = System.currentTimeMillis();
			boolean isConnected = checkConnection();
			if(	isDebugOn )
				System.out.println("["+entity+"] Connection available==>"+isConnected);
			long endTime = System.currentTimeMillis();
			// Milliseconds become seconds, e.g. 1250 ms gives 1.25.
			response = ((endTime - startTime)/(double)1000);
			if(isConnected)
			{
				typeVal = 100;
			}
			else
			{
				typeVal = 0;
				response=-5;
			}
			
			ArrayList measureList =new ArrayList(measureCount);

			measureList.add(new Double(typeVal));	
			measureList.add(new Double(response));



			if(	isDebugOn )
				System.out.println("["+entity+" measures ="+measureList);
			addNewMeasure(measureList);
		}
		catch(Exception e)
		{
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error",entity,trace);
		}

	}	

	public static void main(String s[])
	{
		AzureConnectionTest tt = new AzureConnectionTest(s);
		tt.computeMeasures(new Hashtable());

	}

}
