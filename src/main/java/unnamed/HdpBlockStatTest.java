/*
 * Reads the NameNode's JMX JSON once and reports its block counters as one measure list.
 * computeMeasures fetches the reply, hands it to getNameNodeData, and passes the resulting
 * seven-value list to addNewMeasure. getNameNodeData finds the FSNamesystem bean and copies the
 * corrupt, missing, total, scheduled-replication, under-replicated, pending-deletion and excess
 * block counts in that fixed order. If the reply parses to nothing usable, computeMeasures reports
 * measureCount copies of -5.0 instead. Connection settings and reporting helpers such as
 * targetHost, measureCount and addNewMeasure come from HadoopBase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class HdpBlockStatTest extends HadoopBase{

	public HdpBlockStatTest(String args[]) {
		super(args);
	}
	/**
	 * objHash is not read. There are three outcomes: a blank reply reports nothing, a parsed bean
	 * reports its seven counters, and an empty parse result reports the -5.0 defaults.
	 */
	public void computeMeasures(Hashtable objHash){
		ArrayList measureList;
		Hashtable getMeasureDataHash;
   		String method = "jmx";
   		String responseString;
   		String message = "[computeMeasures] : ";
  		try{
  			responseString = getJSONDataFromURL(method, targetHost, nameNodeWebPortNo, userNameNN);
  			// This path returns before any addNewMeasure call, so a blank reply produces no
  			// measures at all, unlike the empty-parse branch further down.
  			if (responseString == null || responseString.trim().length() == 0 ) {
				logMessage = message + "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
				return;
			}
			getMeasureDataHash = getNameNodeData(responseString);
			System.out.println(entity + " getMeasureDataHash::" + getMeasureDataHash );
			
			measureList = new ArrayList();
			// The hashtable comes back empty when parsing throws, when "beans" is absent, or when
			// no FSNamesystem bean is present, because getNameNodeData catches its own exceptions.
			// Each of these cases falls through to the -5.0 default branch.
			if (getMeasureDataHash != null && !getMeasureDataHash.isEmpty() && getMeasureDataHash.size() != 0){
				ArrayList nameNodeDetList;
				if (getMeasureDataHash.containsKey("Host")){
					nameNodeDetList = (ArrayList)getMeasureDataHash.get("Host");
					if (nameNodeDetList != null && nameNodeDetList.size() > 0){
						addNewMeasure( nameNodeDetList);
					}
					
				}
				
			}else{
				measureList = new ArrayList();
                // Fills one -5.0 for each of the measureCount slots. For example, measureCount 7
                // gives seven -5.0 entries.
                for(int i=0; i<measureCount; i++) {
                	measureList.add(new Double(-5.0));
                }
				addNewMeasure( measureList );
				logMessage = message + "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage );
				logMessage = "";
				return;
			}
			
		}catch (Exception eX){
            // On any exception the error is logged with host, reporting name and port, and no
            // measures are reported for this run.
            eX.printStackTrace();
            logToErrorFile( "Error :",  entity + " computeMeasures targetHost :" + targetHost+ " reportingName :" + reportingName  + " Port :" + portNo, eX.toString());
            return;
        }
    }

    /**
     * Returns null only for a blank input. Otherwise it always returns a hashtable, which is empty
     * or holds the single key "Host" mapped to seven Doubles.
     */
    private Hashtable getNameNodeData(String responseData){
        if (responseData == null || responseData.trim().length() == 0  ) 
            return null;

        Hashtable nameNodeDet = new Hashtable();

        String message="";
        JSONObject jsonObjectOuter = null;

        double corruptBlockCount = 0.0;
        double missingBlockCount = 0.0;
        double totalBlocks = 0.0;

        double scheduledReplicationBlocks = 0.0;
        double underReplicatedBlocks = 0.0;
        double pendingDeletionBlocks = 0.0;
        double excessBlocks = 0.0;


        try{
        	JSONParser jsonParser = new JSONParser();


            JSONObject jsonOutputObject;    
            JSONArray jsonArray;

            jsonOutputObject = (JSONObject) jsonParser.parse(responseData);


            jsonArray = (JSONArray)jsonOutputObject.get("beans");

            JSONObject jsonObject  = null;
            String hostName = "";
           
            // Stops at the first bean whose name equals the FSNamesystem bean name, ignoring case.
            // Later beans are never read.
            for (int i = 0; i < jsonArray.size(); i++){
            	jsonObject = (JSONObject) jsonArray.get(i);
            	    String statName = "";
            	    statName = getValueFromJSONObject(jsonObject, "name");
                    
                	if (statName.equalsIgnoreCase("Hadoop:service=NameNode,name=FSNamesystem")){
                		hostName = getValueFromJSONObject(jsonObject, "tag.Hostname");
                		hostName = hostName.trim();
                		
                		corruptBlockCount = getDoubleValue (getValueFromJSONObject(jsonObject, "CorruptBlocks"));
						missingBlockCount = getDoubleValue (getValueFromJSONObject(jsonObject, "MissingBlocks"));
						totalBlocks = getDoubleValue (getValueFromJSONObject(jsonObject, "BlocksTotal"));

						scheduledReplicationBlocks  = getDoubleValue (getValueFromJSONObject(jsonObject, "ScheduledReplicationBlocks"));
						underReplicatedBlocks  = getDoubleValue (getValueFromJSONObject(jsonObject, "UnderReplicatedBlocks"));
						pendingDeletionBlocks  = getDoubleValue (getValueFromJSONObject(jsonObject, "PendingDeletionBlocks"));
						excessBlocks  = getDoubleValue (getValueFromJSONObject(jsonObject, "ExcessBlocks"));

						// The list order is the contract with the reporting side, so adding or
						// reordering entries changes which measure each value lands in.
						ArrayList measureList = new ArrayList();
						
						measureList.add(new Double(corruptBlockCount));  //1	
						measureList.add(new Double(missingBlockCount));  //2
						measureList.add(new Double(totalBlocks));  //3

						measureList.add(new Double(scheduledReplicationBlocks));  //4
						measureList.add(new Double(underReplicatedBlocks));  //5
						measureList.add(new Double(pendingDeletionBlocks));  //6
						measureList.add(new Double(excessBlocks));  //7

                		nameNodeDet.put("Host", measureList);
                		break;
                	}	

            }
                   
        }
        catch(Exception e){
            message = "[getNameNodeData] : Exception happened while  parsing the outputs :";
            printOutStackTrace(message, e);
            message = "";
            e.printStackTrace();
        }    
        printOut("[getNameNodeData] : " +"  Output Hashtable :" + nameNodeDet); 
        return nameNodeDet;
    }

    /**
     * Positive values are divided by timeSinceLastTest, and zero or negative values pass through
     * unchanged. For example, 120 over 60 seconds gives 2.0, while -5.0 stays -5.0. When
     * timeSinceLastTest is not positive, the value is returned as is.
     */
    private double measurePerSecCalc(double value){
    	double measValue = 0.0D;

    	if (timeSinceLastTest > 0.0)
    	{
    		if (value > 0.0)
    		{
    			measValue = value / timeSinceLastTest;
    		}
    		else	
    		{
    			measValue = value;
    		}
				
    	}
		else
		{
			measValue = value;
		}
    	return measValue;
	}

     /**
      * Runs a single collection pass with the command-line arguments.
      */
     public static void main(String[] args) {
        HdpBlockStatTest obj = new HdpBlockStatTest(args);
        Hashtable objHash = new Hashtable();
        obj.computeMeasures(objHash);
    }
}
