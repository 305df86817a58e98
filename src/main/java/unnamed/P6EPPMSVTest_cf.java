/*
 * Reads the P6SchemaVersion attribute from every MBean that matches the SchemaVersion pattern and
 * reports it as a one-element configuration measure per matched MBean. debugComputeMeasures
 * fetches attribute tables through getData and reads the value as text with
 * getMeasureDataForConfig. computeMeasures calls it with the inherited params field. main calls it
 * in testing mode, which only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

public class P6EPPMSVTest_cf extends P6EPPMBase
{




    public P6EPPMSVTest_cf(String args[])
    {
        super(args);
    }

    public static void main(String args[])
    {
        P6EPPMSVTest_cf oP6EPPMSVTest_cf = new P6EPPMSVTest_cf(args);
        oP6EPPMSVTest_cf.debugComputeMeasures(null, true);
    } // end function main

    public void computeMeasures(Hashtable params)
    {
        // Ignores its own params argument and passes the inherited field.
        debugComputeMeasures(this.params, false);
    } // end function computeMeasures


    public void debugComputeMeasures(Hashtable params, boolean testing)
    {

        String methodName = "[debugComputeMeasures] :";
        try{
            //1) Getting the MBean Data
            ObjectName jmxObjectName = new ObjectName("com.primavera.p6web.jmx:type=SchemaVersion*");
            String tmpObjectName = null;

            Hashtable measureData = getData(jmxObjectName, new ArrayList( Arrays.asList( p6SchemaVersionMeasureList )));

            // If the pattern matches nothing, an error is logged and no configuration entry is
            // produced for this pass.
            if(measureData == null || measureData.isEmpty() || measureData.size() == 0)
            {
                logMessage = methodName + "Mbean Data hash is null. ObjectName : " + "com.primavera.p6web.jmx:type=SchemaVersion*" + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
                return;
            }
            else
            {

                Enumeration enumObjectName								=		measureData.keys();
                while(enumObjectName != null  && enumObjectName.hasMoreElements())
                {

                    tmpObjectName 										= 		(String)(enumObjectName.nextElement());

                    Hashtable mbeanData 								= 		null;
                    mbeanData											= 		(Hashtable)measureData.get(tmpObjectName);
                    // "-" is reported when an MBean lacks the attribute, so every matched MBean
                    // still yields exactly one entry.
                    String SchemaVersion								= 		"-";
                    if(mbeanData.containsKey("P6SchemaVersion" ))
                        SchemaVersion 									= 		getMeasureDataForConfig(mbeanData, "P6SchemaVersion");

                    printOut(methodName + "Schema Version :"            + SchemaVersion);
                    ArrayList configList 									= 		new ArrayList();
                    configList.add( SchemaVersion );							//[for Config update]		
                    printOut(methodName + "Measure ArrayList :" + configList);
                    // With testing true the list is printed above but never handed to
                    // addNewMeasure.
                    if (!testing)
                        addNewMeasure( configList );
                }

            }//end of if(measureData == null || measureData.isEmpty() || measureData.size() == 0)

        }//end of try
        catch(Exception exp)
        {
            //handle the exception
            logMessage = methodName + "Error  :" + exp.toString();
            // A failure stops the loop, so MBeans after the failing one are not reported in this
            // pass.
            printOut(logMessage);
            printOutStackTrace(logMessage, exp);
            logMessage = "";
            exp.printStackTrace();
        }




    }// end of function debugComputeMeasures


} // end of class P6EPPMSVTest_cf
