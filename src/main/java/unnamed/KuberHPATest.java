/*
 * Turns the horizontal pod autoscaler JSON stored under "HPAOutput:" plus reportingName into one
 * ten-value measure row per autoscaler and a "Summary" row. parsingJsonHPAValues walks the "items"
 * array and builds, for each item, a ten-string list keyed namespace:name. Along the way it fills
 * the three public condition tables. computeMeasures converts each list to doubles, adds running
 * sums for the six numeric columns and reports every row through addNewMeasure. The condition
 * tables are replaced at the start of each computeMeasures call and in freeTest, so
 * KuberHPATest_DD must read them after a run to see that run's entries.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KuberHPATest extends KubernetTestBase
{
    /**
     * Each condition table maps namespace:name to reason~!~message for a condition whose status is
     * false or unknown. KuberHPATest_DD reads these through the test instance it is given.
     */
    public Hashtable ableToScale_DDHash   = new Hashtable();
    public Hashtable scaleActive_DDHash   = new Hashtable();
    public Hashtable scaleLimits_DDHash   = new Hashtable();

    /**
     * Passes the arguments to the base class and then sets two inherited settings.
     */
    public KuberHPATest(String[] args)
    {
	super(args);
        setMeasureCount( measureCount );
        isNewDynamicInfoTest = true;
    }
    public void freeTest()
    {
        ableToScale_DDHash   = new Hashtable();
        scaleActive_DDHash   = new Hashtable();
        scaleLimits_DDHash   = new Hashtable();
    }

    public void computeMeasures(Hashtable dynamicDataHash)
    {
        // New tables are made before parsing so that an autoscaler whose condition recovered since
        // the last run leaves no old entry behind.
        ableToScale_DDHash   = new Hashtable();
        scaleActive_DDHash   = new Hashtable();
        scaleLimits_DDHash   = new Hashtable();
	try {
		double serverCreateTime, minReplicas, maxReplicas, targetPercentage;
		double currentReplicas, desiredReplicas, ableToScale, scalingActive;
		double scalingLimits, cpuPercentage;
		// Stays in a column when no value is set for it. It also fills the first four summary
		// columns, which are not summed.
		double INVALID = -5;
		double sum_minReplicas = 0.0, sum_maxReplicas = 0.0;
		double sum_targetPercentage = 0.0, sum_currentReplicas = 0.0;
		double sum_desiredReplicas = 0.0, sum_cpuPercentage = 0.0;
		
		ArrayList measureList        = null;
		ArrayList summaryList        = null;

		Enumeration pointEnum;

		String key;
		
		// parse measure output
		Hashtable infoHash = new Hashtable();
		collectMeasures();
                // Returns with no rows when nothing was collected for this reportingName.
                if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("HPAOutput:"+reportingName))
                {
                        System.out.println("[KuberHPATest] measureHashTable is null so it will return !!!");
                        return;
                }
		String jsonHPAOut = (String)measureHashTable.get("HPAOutput:"+reportingName);
                // A blank or missing output leaves infoHash empty, so the check below returns.
                if(jsonHPAOut != null && (jsonHPAOut.trim().length() > 0))
                {
                        infoHash = parsingJsonHPAValues(jsonHPAOut.trim());
                }

                if(infoHash == null || infoHash.size()==0)
                {
                        System.out.println("[KuberHPATest] HPA HashTable is null so it will return !!!");
                        return;
                }
		
		pointEnum       = infoHash.keys();
		while(pointEnum.hasMoreElements())
		{
			key  = (String)pointEnum.nextElement();
			// Every value is reset for each key so nothing carries over from the previous
			// autoscaler. Only serverCreateTime can keep INVALID, when the timestamp is blank. The
			// rest are overwritten by the helper results below.
			serverCreateTime =INVALID;
			ableToScale	 =INVALID;
			scalingActive	 =INVALID;
			scalingLimits	 =INVALID;
			minReplicas	 =INVALID;
			maxReplicas	 =INVALID;
			targetPercentage =INVALID;
			currentReplicas	 =INVALID;
			desiredReplicas	 =INVALID;
			cpuPercentage 	 =INVALID;
			// Items with no metadata keep the empty key set in the parser, so they are skipped
			// here.
			if ((key == null) || (key.trim().length() == 0))
			{
				continue;
			}
			ArrayList infoArrList   = (ArrayList)infoHash.get(key);
			// Guarantees that indexes 0 to 9 below exist.
			if ((infoArrList == null) || (infoArrList.size() <10))
			{
				continue;
			}

			key = key.trim();
			// The indexes follow the order in which parsingJsonHPAValues appends to pointArrList.
			String creationTimeStamp 	= (String)infoArrList.get(0);	
			String ableToScaleSt 	= (String)infoArrList.get(1);	
			String scalingActiveSt	= (String)infoArrList.get(2);	
			String scalingLimitsSt 	= (String)infoArrList.get(3);	
			String minReplicasSt	= (String)infoArrList.get(4);	
			String maxReplicasSt	= (String)infoArrList.get(5);	
			String targetPercentageSt	= (String)infoArrList.get(6);	
			String currentReplicasSt	= (String)infoArrList.get(7);	
			String desiredReplicasSt	= (String)infoArrList.get(8);	
			String cpuPercentageSt	= (String)infoArrList.get(9);	

			if(creationTimeStamp != null && (creationTimeStamp.trim().length() > 0))
				serverCreateTime       = cvtDateToLong(creationTimeStamp);

			ableToScale=getStatusValue(ableToScaleSt);
			scalingActive=getStatusValue(scalingActiveSt);
			scalingLimits=getStatusValue(scalingLimitsSt);
			minReplicas=getDoubleValue(minReplicasSt);
			maxReplicas=getDoubleValue(maxReplicasSt);
			targetPercentage=getDoubleValue(targetPercentageSt);
			currentReplicas=getDoubleValue(currentReplicasSt);
			desiredReplicas=getDoubleValue(desiredReplicasSt);
			cpuPercentage=getDoubleValue(cpuPercentageSt);

			// Each value is added to its sum exactly as the helper returned it.
			sum_minReplicas += minReplicas;
			sum_maxReplicas += maxReplicas;
			sum_targetPercentage += targetPercentage;
			sum_currentReplicas += currentReplicas;
			sum_desiredReplicas += desiredReplicas;
			sum_cpuPercentage += cpuPercentage;

			/**
			 * MEASURE LIST
			 */
			measureList = new ArrayList();

			// Same ten-column order as the summary row below, so the columns of every row line up.
			measureList.add(new Double(serverCreateTime));
			measureList.add(new Double(ableToScale));
			measureList.add(new Double(scalingActive));
			measureList.add(new Double(scalingLimits));
			measureList.add(new Double(minReplicas));
			measureList.add(new Double(maxReplicas));
			measureList.add(new Double(targetPercentage));
			measureList.add(new Double(currentReplicas));
			measureList.add(new Double(desiredReplicas));
			measureList.add(new Double(cpuPercentage));

			if(isDebugOn)
 				 System.out.println("[KuberHPATest] info ==> "+key+" measureList ==> "+measureList);

			addNewMeasure(key, measureList);
		}

		/************* SUMMARY ********************/
		summaryList = new ArrayList();
		// Timestamp and the three condition statuses are not summable, so the summary reports
		// INVALID for them.
		summaryList.add(new Double(INVALID));
		summaryList.add(new Double(INVALID));
		summaryList.add(new Double(INVALID));
		summaryList.add(new Double(INVALID));
		summaryList.add(new Double(sum_minReplicas));
		summaryList.add(new Double(sum_maxReplicas));
		summaryList.add(new Double(sum_targetPercentage));
		summaryList.add(new Double(sum_currentReplicas));
		summaryList.add(new Double(sum_desiredReplicas));
		summaryList.add(new Double(sum_cpuPercentage));

		if(isDebugOn)
			 System.out.println("[KuberHPATest] summaryList ==> "+summaryList);

		// An exception anywhere above ends the method in the catch block, and then this summary
		// row is not added.
		addNewMeasure("Summary", summaryList);
	}
	catch(Exception ex)
	{
		ex.printStackTrace();
	}
    } // End of compute measures

    /**
     * Returns a map from namespace:name to a ten-string list: creation time, the AbleToScale,
     * ScalingActive and ScalingLimited statuses, min and max replicas, target CPU percentage,
     * current and desired replicas, and current CPU percentage. Fields absent from the JSON stay
     * as empty strings. It also adds condition details to the three instance tables. If parsing
     * fails, it prints the stack trace and returns whatever was collected up to that point.
     */
    private Hashtable parsingJsonHPAValues(String jsonHPAOut)
    {
	JsonObject jsonObj;
	JsonObject annotations;
	Hashtable hpaInfoHash =  new Hashtable();
	String metaKey="", podName="", nameSpace="",creationTimeStamp="",conditions="",ableToScale="",scalingActive="",scalingLimits="";
	String type="",reason="",message="",info;
	String minReplicas="",maxReplicas="";
	String targetPercentage="",currentReplicas="",desiredReplicas="",cpuPercentage="";
	try {
            jsonObj = getParsedJsonObject(jsonHPAOut) ;

            // Output with no "items" array yields an empty map, which computeMeasures treats as
            // nothing to report.
            if(jsonObj == null || !jsonObj.has("items"))
	    {
		    return hpaInfoHash;
	    }

            JsonArray jsonArr = (JsonArray) jsonObj.get("items");
            if(jsonArr == null || (jsonArr.size() == 0)) 
            {
                    if(isDebugOn)
                            System.out.println("["+entity+"] parseJsonOut(-) HPA jsonArr object is null. So return empty hash");
                    return hpaInfoHash;
            }

            ArrayList pointArrList = new ArrayList();
            int size = jsonArr.size();
            JsonObject podObj,mtdObj = null;
            for (int i=0; i<size; i++)
            {
		    // Every per-item value is cleared, so a field missing from this item is never taken
		    // from the previous one.
		    metaKey = "";podName = "";nameSpace = "";creationTimeStamp="";conditions="";ableToScale="";scalingActive="";scalingLimits="";
		    type="";reason="";message="";
		    minReplicas="";maxReplicas="";
		    targetPercentage="";currentReplicas="";desiredReplicas="";cpuPercentage="";
		    pointArrList = new ArrayList();
                    podObj  = (JsonObject) jsonArr.get(i);
		    /*************** META DATA PARSING ****************/
                    if(podObj.has("metadata"))
                    {
                        mtdObj = (JsonObject) podObj.get("metadata");
                        if(mtdObj.has("name"))
                                podName = replace(mtdObj.get("name").toString(), "\"","");
                        if(mtdObj.has("namespace"))
                                nameSpace = replace(mtdObj.get("namespace").toString(), "\"","");
			if(mtdObj.has("creationTimestamp"))
				creationTimeStamp =replace(mtdObj.get("creationTimestamp").toString(), "\"","");

			// key is namespace:name
	                metaKey = nameSpace + ":" + podName;

			if(mtdObj.has("annotations"))
			{
			   annotations = (JsonObject) mtdObj.get("annotations");
			   if(annotations.has("autoscaling.alpha.kubernetes.io/conditions"))
			   {
				JsonArray conditionsArr=null;
				// The annotation holds the condition array as a JSON string, so it is read as a
				// string and parsed a second time.
				conditions= annotations.get("autoscaling.alpha.kubernetes.io/conditions").getAsString();
				JsonParser parser = new JsonParser() ;
				conditionsArr = (JsonArray)parser.parse(conditions);
				if(conditionsArr != null && (conditionsArr.size()>0))
				{
					int listSize=conditionsArr.size();
					for(int k1=0;k1<listSize;k1++)
					{
						JsonObject condtnObj = (JsonObject) conditionsArr.get(k1);
						// reason and message are cleared for each condition, so a missing field
						// leaves its side of the separator empty, as in "~!~scale failed".
						reason="";message="";
						if(condtnObj.has("type"))
							type = replace(condtnObj.get("type").toString(), "\"","");
						if(type == null && type.trim().length() == 0)
							continue;
						if(type.equalsIgnoreCase("AbleToScale"))
						{
							if(condtnObj.has("status"))
                                		        	ableToScale = replace(condtnObj.get("status").toString(), "\"","");	

								
							// Details are stored only for status false or unknown. A true status
							// records the status alone.
							if( ((ableToScale != null && ableToScale.trim().length()>0) && ableToScale.equalsIgnoreCase("false")) || (ableToScale.equalsIgnoreCase("unknown")))		
							{
								if(condtnObj.has("reason"))
                                		        		reason = replace(condtnObj.get("reason").toString(), "\"","");
						                if(condtnObj.has("message"))
                                        					message = replace(condtnObj.get("message").toString(), "\"","");
								// Example: reason "FailedGetScale" and message "no target" give
								// "FailedGetScale~!~no target".
								info = reason+"~!~"+message;
								ableToScale_DDHash.put(metaKey,info);
							}
						}	
						else if(type.equalsIgnoreCase("ScalingActive"))
						{
							if(condtnObj.has("status"))
                                		        	scalingActive = replace(condtnObj.get("status").toString(), "\"","");	
							if( ((scalingActive != null && scalingActive.trim().length()>0) && scalingActive.equalsIgnoreCase("false")) ||  (scalingActive.equalsIgnoreCase("unknown")))
							{
								if(condtnObj.has("reason"))
                                		        		reason = replace(condtnObj.get("reason").toString(), "\"","");
						                if(condtnObj.has("message"))
                                        					message = replace(condtnObj.get("message").toString(), "\"","");
								info = reason+"~!~"+message;
								scaleActive_DDHash.put(metaKey,info);
							}
						}
						else if(type.equalsIgnoreCase("ScalingLimited"))
						{
							if(condtnObj.has("status"))
                                		        	scalingLimits = replace(condtnObj.get("status").toString(), "\"","");	
							if( ((scalingLimits != null && scalingLimits.trim().length()>0) && scalingLimits.equalsIgnoreCase("false")) || (scalingLimits.equalsIgnoreCase("unknown")))
							{
								if(condtnObj.has("reason"))
                                		        		reason = replace(condtnObj.get("reason").toString(), "\"","");
						                if(condtnObj.has("message"))
                                        					message = replace(condtnObj.get("message").toString(), "\"","");
								info = reason+"~!~"+message;
								scaleLimits_DDHash.put(metaKey,info);
							}
						}
	
					}
				}
			   }
			}
		    }

		/*************** SPEC PARSING ********************/
	        if(podObj.has("spec"))
                {
			// mtdObj is reused for the spec and status objects once metadata is done.
			mtdObj = (JsonObject) podObj.get("spec");
			if(mtdObj.has("minReplicas"))
                        	minReplicas = replace(mtdObj.get("minReplicas").toString(), "\"","");
			if(mtdObj.has("maxReplicas"))
                        	maxReplicas = replace(mtdObj.get("maxReplicas").toString(), "\"","");
			if(mtdObj.has("targetCPUUtilizationPercentage"))
                        	targetPercentage = replace(mtdObj.get("targetCPUUtilizationPercentage").toString(), "\"","");
		}
		/*************** STATUS PARSING ****************/
	        if(podObj.has("status"))
                {
			mtdObj = (JsonObject) podObj.get("status");
			if(mtdObj.has("currentReplicas"))
                        	currentReplicas = replace(mtdObj.get("currentReplicas").toString(), "\"","");
			if(mtdObj.has("desiredReplicas"))
                        	desiredReplicas = replace(mtdObj.get("desiredReplicas").toString(), "\"","");
			if(mtdObj.has("currentCPUUtilizationPercentage"))
                        	cpuPercentage = replace(mtdObj.get("currentCPUUtilizationPercentage").toString(), "\"","");
		}

		/*************** PARSING COMPLETED-HASHING IT ********/
		pointArrList.add(creationTimeStamp);
		// The append order is the index contract that computeMeasures reads by position, so any
		// change must be made in both places.
		pointArrList.add(ableToScale);
		pointArrList.add(scalingActive);
		pointArrList.add(scalingLimits);
		pointArrList.add(minReplicas);
		pointArrList.add(maxReplicas);
		pointArrList.add(targetPercentage);
		pointArrList.add(currentReplicas);
		pointArrList.add(desiredReplicas);
		pointArrList.add(cpuPercentage);

		hpaInfoHash.put(metaKey, pointArrList);


            } // End of for loop for size of jsonArr
            return hpaInfoHash;
          } catch (Exception e) {
                 e.printStackTrace();
                 return hpaInfoHash;
        }
   }
}
