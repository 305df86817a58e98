/*
 * Reads project, activity, resource, user and code counts from every MBean that matches the
 * ObjectQuantityInfo pattern, and reports one ten-value measure per matched MBean.
 * debugComputeMeasures fetches attribute tables through getData and pulls each count with
 * getMeasureData. It turns the five code and assignment counts into changes since the previous
 * pass, using the prevMeasure field. computeMeasures is the reporting entry point. main runs two
 * passes in testing mode, so the second pass has stored values to compare against, and nothing is
 * handed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class P6EPPMQunInfTest extends P6EPPMBase
{

    // Global Variables
    ArrayList 		prevMeasure 			= 				new ArrayList();

    public P6EPPMQunInfTest(String args[])
    {
        super(args);
    }

    public static void main(String args[])
    {
        P6EPPMQunInfTest oP6EPPMQunInfTest = new P6EPPMQunInfTest(args);
        oP6EPPMQunInfTest.debugComputeMeasures(null, true);
        oP6EPPMQunInfTest.debugComputeMeasures(null, true);
    } // end function main
    
    public void computeMeasures(Hashtable params)
    {
        // The params argument is ignored. The inherited params field is passed instead, and
        // testing is false so the measures are reported.
        debugComputeMeasures(this.params, false);
    } // end function computeMeasures
    
    public void debugComputeMeasures(Hashtable params, boolean testing)
    {

        String methodName = "[debugComputeMeasures] :";

        try{
            //1) Getting the MBean Data
            ObjectName jmxObjectName = new ObjectName("com.primavera.p6web.jmx:type=ObjectQuantityInfo*");
            String tmpObjectName = null;
        
            // The result maps each matched object name to a Hashtable of its attributes. The
            // requested attribute names come from p6QuantityInfoMeasureList.
            Hashtable measureData = getData(jmxObjectName, new ArrayList( Arrays.asList( p6QuantityInfoMeasureList )));
        
            if(measureData == null || measureData.isEmpty() || measureData.size() == 0)
            {
                logMessage = methodName + "Mbean Data hash is null. ObjectName : " + "com.primavera.p6web.jmx:type=ObjectQuantityInfo*" + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
                // Returning here leaves prevMeasure untouched, so the next pass still compares
                // against the last values that were stored.
                return;
            }
            else
            {
            
                double NumProjects									= 		0.0;
                double NumActivities 								= 		0.0;
                double NumResources 								= 		0.0;
                double NumUsers 								    = 		0.0;
                double NumUDFs 						    			= 		0.0;
                double spare5 										= 		0.0;
                double spare6 										= 		0.0;
                double spare7 										= 		0.0;
                double spare8 										= 		0.0;
                double spare9 										= 		0.0;
                // -5 marks a count that was never read. All counts are declared outside the loop,
                // so a count missing from one MBean keeps the value from an MBean handled earlier
                // in the pass, or its starting value if none had it.
                double NumProjectCodes								= 		-5.0;
                double NumProjectCodeAssignments					= 		-5.0;
                double NumActivityCodes								= 		-5.0;
                double NumActivityCodeAssignments					= 		-5.0;
                double NumActivityResourceAssignments				= 		-5.0;


                Enumeration enumObjectName							=		measureData.keys();
                while(enumObjectName != null  && enumObjectName.hasMoreElements())
                {
                    // These are reset for each MBean, so when nothing is stored every delta falls
                    // back to -5.
                    double prevNumProjectCodes 						= 		-5.0;
                    double prevNumProjectCodeAssignments 			= 		-5.0;
                    double prevNumActivityCodes 		    		= 		-5.0;
                    double prevNumActivityCodeAssignments 			= 		-5.0;
                    double prevNumActivityResourceAssignments 	    = 		-5.0;

                    tmpObjectName 									= 		(String)(enumObjectName.nextElement());
                    Hashtable mbeanData 							= 		null;
                    mbeanData										= 		(Hashtable)measureData.get(tmpObjectName);


                    // Within this class prevMeasure is only filled with five entries below, so a
                    // non-empty list supplies all five stored values.
                    if( prevMeasure != null && !prevMeasure.isEmpty() && prevMeasure.size() >= 3)
                    {
                        prevNumProjectCodes 						= 		((Double)prevMeasure.get(0)).doubleValue();
                        prevNumProjectCodeAssignments				= 		((Double)prevMeasure.get(1)).doubleValue();
                        prevNumActivityCodes						= 		((Double)prevMeasure.get(2)).doubleValue();
                        prevNumActivityCodeAssignments				= 		((Double)prevMeasure.get(3)).doubleValue();
                        prevNumActivityResourceAssignments			= 		((Double)prevMeasure.get(4)).doubleValue();
                    }


                    if(mbeanData.containsKey("NumProjects"))
                        NumProjects 								= 		getMeasureData(mbeanData, "NumProjects", true);

                    if(mbeanData.containsKey("NumProjectCodes"))
                        NumProjectCodes								= 		getMeasureData(mbeanData, "NumProjectCodes", true);

                    if(mbeanData.containsKey("NumProjectCodeAssignments"))
                        NumProjectCodeAssignments					= 		getMeasureData(mbeanData, "NumProjectCodeAssignments", true);

                    if(mbeanData.containsKey("NumActivities"))
                        NumActivities								= 		getMeasureData(mbeanData, "NumActivities", true);

                    if(mbeanData.containsKey("NumActivityCodes"))
                        NumActivityCodes							= 		getMeasureData(mbeanData, "NumActivityCodes", true);

                    if(mbeanData.containsKey("NumActivityCodeAssignments"))
                        NumActivityCodeAssignments	    			= 		getMeasureData(mbeanData, "NumActivityCodeAssignments", true);

                    if(mbeanData.containsKey("NumActivityResourceAssignments"))
                        NumActivityResourceAssignments				= 		getMeasureData(mbeanData, "NumActivityResourceAssignments", true);

                    if(mbeanData.containsKey("NumResources"))
                        NumResources 								= 		getMeasureData(mbeanData, "NumResources", true);

                    if(mbeanData.containsKey("NumUsers"))
                        NumUsers 									= 		getMeasureData(mbeanData, "NumUsers", true);

                    if(mbeanData.containsKey("NumUDFs"))
                        NumUDFs 									= 		getMeasureData(mbeanData, "NumUDFs", true);


                    double delta1 									= 		-5.0d;
                    double delta2 									= 		-5.0d;
                    double delta3 									= 		-5.0d;
                    double delta4 									= 		-5.0d;
                    double delta5 									= 		-5.0d;


                    // A delta is the raw change since the stored value: a stored 40 and a current
                    // 43 give 3. The delta stays -5 when timeSinceLastTest is negative or no
                    // stored value exists.
                    if ( timeSinceLastTest < 0.0d || prevNumProjectCodes < 0.0d )
                        delta1 										= 		-5.0d;
                    else
                        delta1 										=		(NumProjectCodes - prevNumProjectCodes);

                    if ( timeSinceLastTest < 0.0d || prevNumProjectCodeAssignments < 0.0d )
                        delta2 										= 		-5.0d;
                    else
                        delta2 										=		(NumProjectCodeAssignments - prevNumProjectCodeAssignments);


                    if ( timeSinceLastTest < 0.0d || prevNumActivityCodes < 0.0d )
                        delta3										= 		-5.0d;
                    else
                        delta3 										=		(NumActivityCodes - prevNumActivityCodes);


                    if ( timeSinceLastTest < 0.0d || prevNumActivityCodeAssignments < 0.0d )
                        delta4 										= 		-5.0d;
                    else
                        delta4 										=		(NumActivityCodeAssignments - prevNumActivityCodeAssignments);


                    if ( timeSinceLastTest < 0.0d || prevNumActivityResourceAssignments < 0.0d )
                        delta5 										= 		-5.0d;
                    else
                        delta5 										=		(NumActivityResourceAssignments - prevNumActivityResourceAssignments);
		  

                    printOut(methodName + "NumProjects " + NumProjects);
                    printOut(methodName + "NumProjectCodes " + delta1);
                    printOut(methodName + "NumProjectCodeAssignments " + delta2);
                    printOut(methodName + "NumActivities " + NumActivities);
                    printOut(methodName + "NumActivityCodes " + delta3);
                    printOut(methodName + "NumActivityCodeAssignments " + delta4);
                    printOut(methodName + "NumActivityResourceAssignments " + delta5);
                    printOut(methodName + "NumResources " + NumResources);
                    printOut(methodName + "NumUsers " + NumUsers);
                    printOut(methodName + "NumUDFs " + NumUDFs);
                    // The ten values keep a fixed order: NumProjects, delta1, delta2,
                    // NumActivities, delta3, delta4, delta5, NumResources, NumUsers, NumUDFs. The
                    // five code counts are reported only as deltas, never raw.
                    ArrayList measureList 								= 		new ArrayList();
                    measureList.add(new Double(NumProjects));							//[for metric]
                    measureList.add(new Double(delta1));								//[change since last run]
                    measureList.add(new Double(delta2));								//[change since last run]
                    measureList.add(new Double(NumActivities));							//[for metric]
                    measureList.add(new Double(delta3));								//[change since last run]
                    measureList.add(new Double(delta4));								//[change since last run]
                    measureList.add(new Double(delta5));								//[change since last run]
                    measureList.add(new Double(NumResources));							//[for metric]
                    measureList.add(new Double(NumUsers));								//[for metric]
                    measureList.add(new Double(NumUDFs));								//[for metric]
                    printOut(methodName + "Measure ArrayList :" + measureList);
                    // In testing mode nothing is reported, but prevMeasure is still updated below.
                    // That update is what lets the second call in main produce real deltas.
                    if (!testing)
                        addNewMeasure( measureList );
                    // keep the raw values to compute the next deltas
                    prevMeasure = new ArrayList();
                    // The list is replaced after each MBean. With several matched MBeans in one
                    // pass, each one is compared against the MBean handled just before it.
                    prevMeasure.add(new Double(NumProjectCodes));
                    prevMeasure.add(new Double(NumProjectCodeAssignments));
                    prevMeasure.add(new Double(NumActivityCodes));
                    prevMeasure.add(new Double(NumActivityCodeAssignments));
                    prevMeasure.add(new Double(NumActivityResourceAssignments));
                }

            }//end of if(measureData == null || measureData.isEmpty() || measureData.size() == 0)

        }//end of try
        catch(Exception exp)
        {
            //handle the exception
            logMessage = methodName + "Error  :" + exp.toString();
            // Any exception, such as a bad ObjectName or an unexpected value type, ends the pass
            // here. MBeans not yet handled are skipped, and logMessage is cleared afterwards.
            printOut(logMessage);
            printOutStackTrace(logMessage, exp);
            logMessage = "";
            exp.printStackTrace();
        }
    }// end of function debugComputeMeasures





} // end of class P6EPPMQunInfTest
