/*
 * Parses the rows of the SPWebAppTest script output into one measure per server URL. It computes a
 * size growth rate against the previous call and collects content database names for the detail
 * view. computeMeasures resets dbNameDD, fetches rows with getResult and fills blank fields with
 * -5. For each 14-field row it builds a 13-value list for addNewMeasure. Previous sizes stay in
 * htpreWebAppSizeAppGrowthRate, which no method here clears, so growth is measured between
 * consecutive calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SPWebAppTest extends SPContentBase {
	/**
	 * Maps each server URL to the content database names from its row's last field;
	 * SPWebAppTest_DD reads it, and freeTest and computeMeasures replace it with a new map.
	 */
	HashMap dbNameDD =  new HashMap();
	public SPWebAppTest(String[] analyticInput)
	{
		super(analyticInput);
		setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest() {
		dbNameDD =  new HashMap();
	}
	
	
	double preWebAppSize=0;
	/**
	 * Server URL to its last size string, kept across calls as the baseline for GrowthRate.
	 */
	Hashtable htpreWebAppSizeAppGrowthRate= new Hashtable();
	@Override
	public void computeMeasures(Hashtable latestTopology) {
		dbNameDD =  new HashMap();
		String serverWebApp, preServerWebApp=null, currDate, preDate=null;
		int i;
		double GrowthRate=0;
		String serverContentDatabase="";
		
		ArrayList result;
		
		if(meAgentless)return;
		
		try {
			result = getResult("SPWebAppTest");
			if(result == null || result.size() == 0){
			super.logToErrorFile("ERROR", entity, "no output from powershell script- please check credentials and other inputs like domain");
			return;
			}
			// One try wraps the whole loop, so a row with a non-numeric field stops processing of
			// every row after it.
			for(i=0;i<result.size();i++)
			{
				String line = (String)result.get(i);
				// Fills empty fields with -5.0 because StringTokenizer skips empty tokens and
				// would shift the column positions.
				line=myTokenizer(line,"|");
				if(line == null || line.equals(""))continue;
				StringTokenizer st = new StringTokenizer(line, "|");
				int stCount = st.countTokens();
				String [] stArray = new String[stCount];
				for (int j = 0; j < stCount; j++) {  //set all StringTokens in stArray
				stArray[j] = st.nextToken().trim();
				if(stArray[j].equals("") || stArray[j] == null || stArray[j].trim().length()==0  ) stArray[j] =  String.valueOf(-5);
				}
				
				// Rows with any other field count are skipped without logging.
				if (stArray.length == 14){
					String serverUrl = stArray[0];
					// The size is parsed before it is stored, so only numeric sizes are kept for the next run.
					double currWebAppSize = Double.parseDouble(stArray[11]);
					if(htpreWebAppSizeAppGrowthRate.containsKey(serverUrl))
			        {
			         preWebAppSize = Double.parseDouble((String)htpreWebAppSizeAppGrowthRate.get(serverUrl));
			         // Example: a previous size of 200 and a current one of 250 give
			         // (250-200)/200*100 = 25; a shrink, no change or a zero previous size gives
			         // 0.
			         if((currWebAppSize-preWebAppSize) > 0 && preWebAppSize != 0)  //site is changed
				      GrowthRate = (currWebAppSize-preWebAppSize)/preWebAppSize*100;
				     else if(preWebAppSize == 0)
				      GrowthRate = 0;
				     else
				      GrowthRate=0;
				     htpreWebAppSizeAppGrowthRate.put(serverUrl, stArray[11]);
				   }
			 	 else
			 	 {
			 		   
			 	  htpreWebAppSizeAppGrowthRate.put(serverUrl, stArray[11]);
			 	  GrowthRate = 0;
			 	 }
			     ArrayList alList = new ArrayList();
			     // Value order differs from row order: the size, then fields 4, 12, 5, 6, 3, 1,
			     // the growth rate, then fields 10, 2, 7, 8 and 9.
			     alList.add(new Double(stArray[11]));
			     alList.add(new Double(stArray[4]));
			     alList.add(new Double(stArray[12]));
			     alList.add(new Double(stArray[5]));
			     alList.add(new Double(stArray[6]));
			     alList.add(new Double(stArray[3]));
			     alList.add(new Double(stArray[1]));
			     alList.add(new Double(GrowthRate));
			     alList.add(new Double(stArray[10]));
			     alList.add(new Double(stArray[2]));
			     alList.add(new Double(stArray[7]));
			     alList.add(new Double(stArray[8]));
			     alList.add(new Double(stArray[9]));
			     
			     String contentDBTemp = stArray[13].toString();
			      StringTokenizer st1 = new StringTokenizer(contentDBTemp, "~");
			      int stCount1 = st1.countTokens();
			      ArrayList cal = new ArrayList();
			      for (int j = 0; j < stCount1; j++)
			      {  //collect the content database names
			       cal.add(st1.nextToken().trim());
			      }

			      dbNameDD.put(serverUrl, cal);

			     addNewMeasure(serverUrl, alList);
				}
		}
	 }catch(Exception e) {
		e.printStackTrace();
		logToErrorFile("ERROR", entity, "Error Occured in SPWebAppTest");
	 }
	 
		
	}
			
	
	public String myTokenizer(String line, String token) {
		// Returns the line with fields trimmed and each empty field before a separator replaced by
		// -5.0, so a||b|c becomes a|-5.0|b|c; text after the last separator is trimmed but not
		// filled.
		if (line == null || line.length() == 0) return "";

		  StringBuffer returnLine = new StringBuffer();
		  String field = null;
		  int start = 0;
		  int end = line.indexOf(token);
		  int toklen = token.length();

		  while (end >= 0) {
		   field = line.substring(start, end).trim();


		    if(field == null|| field.length() == 0){


		     field = String.valueOf(-5.0);

		    }

		   returnLine.append(field + "|");
		   start = end + toklen;
		   end = line.indexOf(token, start);
		  }
		  returnLine.append(line.substring(start).trim());


		  return returnLine.toString();
		 }
	
	
}
