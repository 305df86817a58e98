/*
 * Publishes one row of four text values from the "LICENSE_SERVER" section of the server
 * configuration measures that the base class collects: the evaluation setting, the license server
 * info, the server edition and whether hosts are matched to the server. A key that is missing
 * leaves "-" in its column. Nothing is published when no data was collected or when the section is
 * absent or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <code>VCLicenseSettings_cf</code> reports the license server settings of the VirtualCenter server.
 */
public class VCLicenseSettings_cf extends VCConfigBase
{
    /**
     * Width of the published row; it must match the four values that computeMeasures adds to
     * rowvalues.
     */
    int measurecount=4;
    
    /**
     * Creates a new instance of VCLicenseSettings_cf
     */
    public VCLicenseSettings_cf(String args[])
    {
        super(args);
        
        setConfigInfoTestFlag(false);
        
        setMeasureCount(measurecount);
    }
    
    @Override
    public void computeMeasures(Hashtable measureHash)
    {
        Hashtable measureHash1 = new Hashtable();
        
        // Returns before building any row, so an interval with no collected data publishes nothing
        // rather than a row of "-" placeholders.
        if (!isDataCollected())
            return;
        Hashtable vcMgmtServerConfigMeasures = getVCMgmtServerConfigMeasures();
        if (vcMgmtServerConfigMeasures != null && vcMgmtServerConfigMeasures.size() > 0)
        {
               Hashtable licenseServerMeasures = (Hashtable)vcMgmtServerConfigMeasures.get("LICENSE_SERVER");
               String matchVCToHost = "-";
               String licInfo = "-";
               String evalVC = "-";
               String vcEdition = "-";
               // A section that is present but holds none of the four keys still yields a row of
               // four "-" values.
               if (licenseServerMeasures != null && licenseServerMeasures.size() > 0)
               {
                   ArrayList rowvalues = new ArrayList();
                   if (licenseServerMeasures.containsKey("Evaluate VirtualCenter Server"))
                   {
                        evalVC = (String)licenseServerMeasures.get("Evaluate VirtualCenter Server");
                   }
                   if (licenseServerMeasures.containsKey("License Server info"))
                   {
                        licInfo = (String)licenseServerMeasures.get("License Server info");
                   }
                   if (licenseServerMeasures.containsKey("VirtualCenter Server Edition"))
                   {
                        vcEdition = (String)licenseServerMeasures.get("VirtualCenter Server Edition");
                   }
                   if (licenseServerMeasures.containsKey("MatchHostToVirtualCenter"))
                   {
                        String matchVC = (String)licenseServerMeasures.get("MatchHostToVirtualCenter");
                        // Any other text counts as disabled. For example "TRUE" gives "Enabled",
                        // while "yes" or "1" give "Disabled".
                        if (matchVC.equalsIgnoreCase("True") )
                            matchVCToHost = "Enabled";
                        else
                            matchVCToHost = "Disabled";
                   }
                   // The add order fixes the column order: evaluation, license server info,
                   // edition, host matching.
                   rowvalues.add(evalVC);
                   rowvalues.add(licInfo);
                   rowvalues.add(vcEdition);
                   rowvalues.add(matchVCToHost);
                   addNewMeasure(rowvalues);
               }   
           }
    }
    
    /**
     * Standalone entry point; all properties are given as command line switches.
     */
    public static void main(String[] args){
        VCLicenseSettings_cf VCLicenseSettings_cf = new VCLicenseSettings_cf(args);
        Hashtable ht = new Hashtable();
        VCLicenseSettings_cf.computeMeasures(ht);
    }
}
