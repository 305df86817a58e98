/*
 * Reports a status and a derived current for each power supply read over SNMP. computeMeasures
 * fetches four index-to-value tables (type description, name, status and a reading), walks the
 * keys of the type table and joins the others on the same index. The status is parsed with 8
 * turned into 0, and getAmps divides the reading by a voltage parsed out of the type description.
 * Each row becomes a two-value measure named after its name entry; main runs one pass with the
 * command-line arguments as parameters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisNexusPwrSplyTest extends EgSnmpGenericTest
{
    /**
     * Keeps the empty-table log entry to the first failed poll only.
     */
    boolean isFirst = true;
    public CisNexusPwrSplyTest(String parameters[])
    {
        super(parameters);
        setMeasureCount(2);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest  = true;
    }


    public void computeMeasures(Hashtable obj)
    {
        try {
            Hashtable psType= getMeasure(".1.3.6.1.4.1.9.9.117.1.1.1.1.2");
            Hashtable psName = getMeasure(".1.3.6.1.2.1.47.1.1.1.1.7");
            Hashtable psStatus = getMeasure(".1.3.6.1.4.1.9.9.117.1.1.2.1.2");
            Hashtable psVoltage = getMeasure(".1.3.6.1.4.1.9.9.117.1.1.2.1.3");
            // The type table drives the loop, so without it no row can be reported.
            if((psType == null) || (psType.size() == 0)){
                if (isFirst) {
                    logToErrorFile("Info :","CisNexusPwrSplyTest error occured in getMeasure for targetHost:",targetHost);
                    isFirst = false;
                }
                return;
            }
            Enumeration errKeys = psType.keys();
            while(errKeys.hasMoreElements()) {
                String psIndex = (String)errKeys.nextElement();
                String psModuleName = (String)psName.get(psIndex);
                String psModuleStatus = (String)psType.get(psIndex);
                String psModuleStateTemp = (String)psStatus.get(psIndex);
                String psModuleVoltageTemp = (String)psVoltage.get(psIndex);
                double x_status = -5.0;
                double psModuleStateInt = -5.0;
                // A missing or non-numeric status makes parseDouble throw, and the status is then
                // reported as -5.
                try{
                    psModuleStateInt = Double.parseDouble(psModuleStateTemp);
                    // a state of 8 is reported as 0
                    if(psModuleStateInt==8)
                        x_status = 0;
                    else
                        x_status = psModuleStateInt;
                }catch(Exception e){
                    x_status = -5;
                }
                double currentAmps = getAmps(psModuleStatus,psModuleVoltageTemp);
                ArrayList psValues = new ArrayList();
                psValues.add(new Double(x_status));
                psValues.add(new Double(currentAmps));
                System.out.println(entity+"MeasureList===>"+psValues);
                addNewMeasure(psModuleName,psValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Takes the voltage from the third token of each group of three in the description (e.g. "12V")
    private double getAmps(String psModuleStatus,String psModuleVoltageTemp){
        // Any failure is swallowed and -5.0 is returned: a null description, a token count that is
        // not a multiple of three, no V in the token, or an unparsable reading. Example: "AC 400W
        // 12V" with a reading of 60 gives 60/12 = 5.0.
        StringTokenizer st = null;
        String qty = "";
        double currentVoltage = -5.0;
        double currentAmps = -5.0;
        int i =0;
        try{
            st = new StringTokenizer(psModuleStatus," ");
            // Each loop pass consumes three tokens, so qty ends up as the third token of the last
            // group.
            while(st.hasMoreTokens()){
                qty = st.nextToken();
                qty = st.nextToken();
                qty = st.nextToken();
            }
            double x_currentVoltage = Double.parseDouble(qty.substring(0,qty.lastIndexOf("V")));
            double x_psModuleVoltageTemp = Double.parseDouble(psModuleVoltageTemp);
            currentAmps = x_psModuleVoltageTemp/x_currentVoltage;
        }catch(Exception e){}
        return currentAmps;
    }


    public Hashtable getMeasure(String oid)
    {
        boolean retstatus = runSnmpCmdForOid(oid);
        Hashtable pwrvalues = new Hashtable();
        String name= "", value="";
        try
        {
            if(retstatus)
            {
                for(int i = 0; i < lhs.length; i++)
                {
                    // Unlike the other tests' getMeasure, rows are kept whenever the right side is
                    // non-blank, whatever the left side starts with; keys and values are trimmed.
                    if((rhs[i] != null) && (rhs[i].trim().length() > 0)){
                        pwrvalues.put(lhs[i].trim(),rhs[i].trim());
                    }
                }
            }
        }catch (Exception e)
        {
            logToErrorFile("Error :","CisNexusPwrSplyTest error occured in getMeasure",e.toString());
            e.printStackTrace();
        }
        return pwrvalues;
    }
    public static void main(String arg[]){
        new CisNexusPwrSplyTest(arg).computeMeasures(new Hashtable());
    }

} //end class
