/*
 * Turns the Log_level value in the "LOG_SETTINGS" section of the collected server configuration
 * into a descriptive label and publishes it as a one-value row. Six level names are matched
 * ignoring case, and any other value becomes "-". Nothing is published when no data was collected
 * or the section is absent or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <code>VCLogOptions_cf</code> reports the logging level of the VirtualCenter server.
 */
public class VCLogOptions_cf extends VCConfigBase
{
    /**
     * The published row has a single column, the label chosen in computeMeasures.
     */
    int measurecount=1;
    
    /**
     * Creates a new instance of VCLogOptions_cf
     */
    public VCLogOptions_cf(String args[])
    {
        super(args);
        
        setConfigInfoTestFlag(false);
        
        setMeasureCount(measurecount);
    }
    
    @Override
    public void computeMeasures(Hashtable measureHash)
    {
        Hashtable measureHash1 = new Hashtable();
        
        // Without collected data the method returns early and publishes no row, not even "-".
        if (!isDataCollected())
            return;
        Hashtable vcMgmtServerConfigMeasures = getVCMgmtServerConfigMeasures();
        if (vcMgmtServerConfigMeasures != null && vcMgmtServerConfigMeasures.size() > 0)
        {
               Hashtable logSettings = (Hashtable)vcMgmtServerConfigMeasures.get("LOG_SETTINGS");
               if (logSettings != null && logSettings.size() > 0)
               {
                   ArrayList rowvalues = new ArrayList();
                   String logOptions = "";
                   // A non-empty section is expected to contain Log_level, since the comparisons
                   // below call a method on the value directly.
                   String logLevel = (String)logSettings.get("Log_level");
                   // Matching ignores case, so for example "WARNING" and "warning" both give
                   // "Errors and Warnings".
                   if (logLevel.equalsIgnoreCase("info"))
                   {
                       logOptions = "Info (Normal logging)";
                   }
                   else if (logLevel.equalsIgnoreCase("none"))
                   {
                       logOptions = "None (Disable logging)";
                   }
                   else if (logLevel.equalsIgnoreCase("warning"))
                   {
                       logOptions = "Errors and Warnings";
                   }
                   else if (logLevel.equalsIgnoreCase("trivia"))
                   {
                       logOptions = "Trivia (Extended Verbose)";
                   }
                   else if (logLevel.equalsIgnoreCase("verbose"))
                   {
                       logOptions = "Verbose";
                   }
                   else if (logLevel.equalsIgnoreCase("error"))
                   {
                       logOptions = "Errors Only";
                   }
                   else
                   {
                       // Any unlisted level, for example "debug", is published as "-".
                       logOptions = "-";
                   }
                   rowvalues.add(logOptions);
                   addNewMeasure(rowvalues);
               }   
           }
    }
    
    /**
     * Standalone entry point; all properties are given as command line switches.
     */
    public static void main(String[] args){
        VCLogOptions_cf VCLogOptions_cf = new VCLogOptions_cf(args);
        Hashtable ht = new Hashtable();
        VCLogOptions_cf.computeMeasures(ht);
    }
}
