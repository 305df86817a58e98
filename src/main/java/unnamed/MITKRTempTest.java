/*
 * Reads one temperature reading and reports it as a single numeric measure. computeMeasures runs
 * collectMetrics, takes the table stored under reportingName in totalHash, and expects its "temp"
 * entry to be a list of exactly one line of the form "temperature: <number>C". The number is
 * parsed to a double and passed to addNewMeasure; a number that is empty or cannot be parsed is
 * reported as -5. main builds the test from the command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MITKRTempTest extends MITKRHealthBaseTest
{

    /**
     * One measure per pass, matching the single-element list computeMeasures adds.
     */
    public MITKRTempTest(String args[])
    {
        super(args);
		isNewDynamicInfoTest = true;
        setMeasureCount(1);
    }

    @Override
    @SuppressWarnings("rawtypes")
	public void computeMeasures(Hashtable hashEntity)
    {
        try
        {
            System.out.println("" + entity + "," + "we are in before collectMetrics" + "==>" + reportingName);
            collectMetrics();
            System.out.println("" + entity + "," + "we are in after collectMetrics" + "===>" + reportingName);
            // -5 is the value reported when the number cannot be read, and it is sent only when a
            // well-formed line was found.
            double temperature = -5D;
            @SuppressWarnings("unchecked")
			Hashtable healthHT = (Hashtable)totalHash.get(reportingName);
            if(healthHT != null && healthHT.size() > 0)
            {
                System.out.println("" + entity + "," + "healthHT===>" + healthHT + "," + "reportingName====>" + reportingName);
                if(healthHT.containsKey("temp"))
                {
                    ArrayList tempList = (ArrayList)healthHT.get("temp");
                    System.out.println("" + entity + "," + "tempList====>" + tempList + "," + "len===>" + tempList.size() + "," + "reportingName====>" + reportingName);
                    // Any list length other than one, or a line that does not start with
                    // "temperature" and end in "C", yields no measure at all rather than -5.
                    if(tempList != null && tempList.size() == 1)
                    {
						String tempData = (String)tempList.get(0);
						System.out.println("" + entity + "," + "tempData====>" + tempData + "," + "reportingName====>" + reportingName);
                        if(tempData != null && tempData.trim().length() > 0 && tempData.trim().startsWith("temperature") && tempData.trim().endsWith("C"))
                        {
                            StringTokenizer tempSplit = new StringTokenizer(tempData, ":");
                            // Requires exactly one colon; e.g. "temperature: 45C" gives "45C", the
                            // trailing C is cut to leave "45", and 45.0 is reported.
                            if(tempSplit.countTokens() == 2)
                            {
								String index = tempSplit.nextToken();
                                String temperatureString = tempSplit.nextToken().trim();
                                System.out.println("" + entity + "," + "index==========>" + index + "," + "reportingName====>" + reportingName);
                                System.out.println("" + entity + "," + "temperature====>" + temperatureString + "," + "reportingName====>" + reportingName);
                                if(temperatureString.endsWith("C"))
                                    temperatureString = temperatureString.substring(0, temperatureString.length() - 1);
                                // A parse failure such as "4x5" is caught here, so -5 is still
                                // added as a measure instead of the error reaching the outer
                                // catch.
                                try
                                {
                                    if(temperatureString != null && temperatureString.trim().length() > 0)
                                        temperature = Double.parseDouble(temperatureString);
                                    else
                                        temperature = -5D;
                                }
                                catch(Exception e)
                                {
                                    temperature = -5D;
                                    e.printStackTrace();
                                }
                                ArrayList measureList = new ArrayList();
                                measureList.add(new Double(temperature));
                                System.out.println("" + entity + "," + "temperature====>" + temperature + "," + "measureList===>" + measureList + "," + "reportingName====>" + reportingName);
                                addNewMeasure(measureList);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Errors are logged against targetHost and swallowed, and no measure is added.
            logToErrorFile("Error:", "" + entity + "," + "Exception occured in computeMeasure for Host:", targetHost);
            System.out.println("" + entity + "," + "Exception occured in computeMeasure:::" + e.toString() + "," + "reportingName====>" + reportingName + "," + "targetHost:::" + targetHost);
            e.printStackTrace();
        }
    }

    /**
     * Runs one pass with the command-line arguments and an empty table, which computeMeasures does
     * not read.
     */
    public static void main(String args[])
    {
        MITKRTempTest baseTest = new MITKRTempTest(args);
        Hashtable hashEntity = new Hashtable();
        baseTest.computeMeasures(hashEntity);
    }
}
