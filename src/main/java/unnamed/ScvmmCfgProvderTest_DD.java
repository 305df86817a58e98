/*
 * Writes the configuration-provider detail rows collected by ScvmmCfgProvderTest and uploads them.
 * No_of_config_provider_dd adds one fieldSep-joined row per stored seven-field list, in stored
 * order, and then calls uploadResults. The upload has its own try block, so it runs even when
 * ddList is null or empty, or when building the rows threw.
 */
package unnamed;

import java.util.ArrayList;

public class ScvmmCfgProvderTest_DD extends EgTest_DD{

	 public ScvmmCfgProvderTest obj = null;

	 boolean uploadStatus = false;

	public ScvmmCfgProvderTest_DD(String arg)
	{
		super(arg);
	}


	public void No_of_config_provider_dd(
	        String comments  ,
			String resources ,
			String result    ,
			String sJobId    ,
			String sSeverity ,
			String sJobName  ,
			String sIsLastDD ,
			String sFullParam,
			String sSupplyFieldValues ,
			String sEventTime,
			EgTest eg
			){

			ArrayList ddList ;

		try{

			// A wrong eg type throws ClassCastException here; the first catch handles it and the
			// upload still runs.
			obj = (ScvmmCfgProvderTest)eg;

			ddList = obj.ddList;

			// the stripped value is not used further
			String trimmedValue = sIsLastDD;
			if(sIsLastDD.startsWith("+"))
			trimmedValue.substring(1);


			if(ddList != null && ddList.size()>0)
		  	{
				int count = ddList.size();

				for(int i=0; i < count; i++){

					ArrayList dd_values = (ArrayList)ddList.get(i);

					// Null or short entries are skipped instead of failing the loop.
					if(dd_values == null || dd_values.size() < 7)
					  continue;

					String name = (String)dd_values.get(0);
					String scope = (String)dd_values.get(1);
					String state = (String)dd_values.get(2);
					String isComputing = (String)dd_values.get(3);
					String SetUpTimeStamp = (String)dd_values.get(4);
					String PreviousStatusInfoStr = (String)dd_values.get(5);
					String StatusInfoStr = (String)dd_values.get(6);

					this.addLine( name + fieldSep + scope + fieldSep + state + fieldSep + isComputing + fieldSep + SetUpTimeStamp + fieldSep + PreviousStatusInfoStr + fieldSep + StatusInfoStr);
				  }
			   }

		   }catch( Exception e){
			e.printStackTrace();
		  }

		try
		{
			uploadStatus = this.uploadResults(comments, resources, sJobId, sSeverity, sJobName, sIsLastDD, sFullParam, sSupplyFieldValues, sEventTime);

			if (!uploadStatus)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}

	 }


}
