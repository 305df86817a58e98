/*
 * Reports the Active Directory settings of the management server as a single row of five display
 * strings. computeMeasures reads the ACTIVE_DIRECTORY_SETTINGS table from
 * getVCMgmtServerConfigMeasures. It maps the two true/false flags to Enabled or Disabled, appends
 * units to the numeric values and adds the row. When no data is found it leaves configError
 * unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCActiveDirectory_cf extends VCConfigBase {

    int measurecount = 5;

    //constructor of the class
    public VCActiveDirectory_cf(String args[]) {
        super(args);
		// Passes false here, while the other configuration tests in this set pass true.
		setConfigInfoTestFlag(false);
        setMeasureCount(measurecount);
    }

    public void computeMeasures(Hashtable hash) {


        Hashtable measuresMap = new Hashtable();
        boolean isdatacollected = isDataCollected();

        if (isdatacollected) {
            measuresMap = getVCMgmtServerConfigMeasures();


            if (measuresMap != null && measuresMap.size() > 0) {
                Hashtable active_directory_settings = (Hashtable)measuresMap.get("ACTIVE_DIRECTORY_SETTINGS");

				
                if (active_directory_settings != null && active_directory_settings.size() > 0) {
					ArrayList measures = new ArrayList();
                    String timeout =(String) active_directory_settings.get("Timeout");
                    String maxfetch =(String) active_directory_settings.get("MaxFetchEnabled");
                    String maxnumberofusers =(String) active_directory_settings.get("Maximum_num_of_users");
                    String validationperiodenabled =(String) active_directory_settings.get("Validation_Period_Enabled");
                    String validationperiod =(String) active_directory_settings.get("Validation_Period");
					String maxfetchtemp,validationperiodenabletemp,timeouttemp,maxnumberofuserstemp,validationperiodtemp;

					// Any value other than "true" in any letter case, such as "yes", is shown as
					// Disabled.
					if(maxfetch.equalsIgnoreCase("True"))
					{
						maxfetchtemp = "Enabled";
					}
					else
					{
						maxfetchtemp = "Disabled";
					}

					if(validationperiodenabled.equalsIgnoreCase("True"))
					{
						validationperiodenabletemp = "Enabled";
					}
					else
					{
						validationperiodenabletemp = "Disabled";
					}
					// Units are appended to the raw text without parsing, so a timeout of "30" is
					// shown as "30 seconds".
					timeouttemp = timeout+" seconds";
					maxnumberofuserstemp = maxnumberofusers +" Users & Groups";
					validationperiodtemp = validationperiod +" minutes";

					// The order here is the column order of the row: timeout, max fetch, maximum
					// users, validation enabled, validation period.
					measures.add(timeouttemp);
					measures.add(maxfetchtemp);
					measures.add(maxnumberofuserstemp);
					measures.add(validationperiodenabletemp);
					measures.add(validationperiodtemp);
							
					addNewMeasure(measures);
                }
            }
        }
    }
    public static void main(String[] args) {
        VCActiveDirectory_cf sensor = new VCActiveDirectory_cf(args);
        sensor.computeMeasures(new Hashtable());
    }

}
