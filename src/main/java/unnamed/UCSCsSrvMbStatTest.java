/*
 * Reports motherboard power and temperature readings for each server of the chassis named by
 * reportingName. computeMeasures calls collectMetrics, takes the power and temperature lists for
 * reportingName from two equipment tables and turns each into a name-to-attributes map with
 * getValueAsHashtable. The power map drives the loop. For each power entry the code finds the
 * temperature entry under the same parent path, parses three power values and four temperature
 * values, and passes all seven to addNewMeasure under a shortened name. Temperature entries with
 * no matching power entry are never reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UCSCsSrvMbStatTest extends UCSTestBase{

    public  UCSCsSrvMbStatTest(String[] args)
    {
        super(args);

        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
    }


    @Override
    public void computeMeasures(Hashtable ciAttrs)
    {
        /* Compute and collect all the metrics */
        try {
            collectMetrics();

        ArrayList rawChassisServersPw = null;			// motherboard power stats of the chassis given by reportingName
        ArrayList rawChassisServersTemp = null;			// motherboard temperature stats of the chassis given by reportingName

        if(equipmentChassisServersMBPwrHash.containsKey(reportingName))
        {
            rawChassisServersPw = (ArrayList) equipmentChassisServersMBPwrHash.get(reportingName);
        }

        if(equipmentChassisServersMBTempHash.containsKey(reportingName))
        {
            rawChassisServersTemp = (ArrayList) equipmentChassisServersMBTempHash.get(reportingName);
        }

        Hashtable serverCPUsHashPw = null;
        Hashtable serverCPUsHashTemp = null;

        if(rawChassisServersPw != null && rawChassisServersPw.size()>0)
        {
            serverCPUsHashPw = getValueAsHashtable(rawChassisServersPw);
        }

        if(rawChassisServersTemp != null && rawChassisServersTemp.size()>0)
        {
            serverCPUsHashTemp = getValueAsHashtable(rawChassisServersTemp);
        }

        // Only the power map is required. If the temperature map is missing, the four temperature
        // values stay unset for every entry.
        if(serverCPUsHashPw == null || serverCPUsHashPw.size() == 0)
        {
            return;
        }

        Hashtable serverCPUDetailsPw = null;
        Hashtable serverCPUDetailsTemp = null;

        Enumeration enumServersPw = serverCPUsHashPw.keys();

        while(enumServersPw.hasMoreElements())
        {
                String rN=(String) enumServersPw.nextElement();

                if (rN == null || rN.length() == 0)
                {
                    continue;
                }

                // Looked up with the full key, which the temperature key below is also built from,
                // before rN is shortened.
                serverCPUDetailsPw = (Hashtable)serverCPUsHashPw.get(rN);

                if(serverCPUDetailsPw == null || serverCPUDetailsPw.size() == 0)
                {
                    continue;
                }


                String consumedPower = (String)serverCPUDetailsPw.get("consumedPower");
                String inputCurrent = (String)serverCPUDetailsPw.get("inputCurrent");
                String inputVoltage = (String)serverCPUDetailsPw.get("inputVoltage");

                String next = "";

                // key of the matching temperature stats entry
                if(rN.indexOf("/") > -1)
                {
                    // Example: "sys/chassis-1/blade-2/board/power-stats" gives tempRN
                    // "sys/chassis-1/blade-2/board" and next
                    // "sys/chassis-1/blade-2/board/temp-stats".
                    String tempRN = rN.substring(0, rN.lastIndexOf("/"));
                    next = tempRN + "/temp-stats";
                }

                // Reset on each pass, so a server with no temperature entry never reuses the
                // previous server's readings; its empty strings go to getDoubleValue instead.
                String fmTempSenIo = "";
                String fmTempSenRear = "";
                String fmTempSenRearL = "";
                String fmTempSenRearR = "";

                // The null check covers a chassis that has power stats but no temperature list.
                if (serverCPUsHashTemp != null && serverCPUsHashTemp.containsKey(next))
                {
                    serverCPUDetailsTemp = (Hashtable)serverCPUsHashTemp.get(next);

                    if(serverCPUDetailsTemp != null && serverCPUDetailsTemp.size() > 0)
                    {

                        fmTempSenIo = (String)serverCPUDetailsTemp.get("fmTempSenIo");
                        fmTempSenRear = (String)serverCPUDetailsTemp.get("fmTempSenRear");

                        fmTempSenRearL = (String)serverCPUDetailsTemp.get("fmTempSenRearL");
                        fmTempSenRearR = (String)serverCPUDetailsTemp.get("fmTempSenRearR");
                    }
                }

                //////////  Datasheet Fields data computation started ///////////////////
                double cPow = getDoubleValue(consumedPower);
                double iCur = getDoubleValue(inputCurrent);
                double iVol = getDoubleValue(inputVoltage);

                double fTIO = getDoubleValue(fmTempSenIo);
                double fTRear = getDoubleValue(fmTempSenRear);


                double fTRearL = getDoubleValue(fmTempSenRearL);
                double fTRearR = getDoubleValue(fmTempSenRearR);


                ///////////  Datasheet Fields data computation completed ///////////////////
                if(rN.indexOf("/")>-1){
                    // Same example: "chassis-1/blade-2/board/power-stats", then
                    // "chassis-1/blade-2/board", then "chassis-1/blade-2". Two trailing parts are
                    // removed here, unlike the "/board" splice in the CPU and memory tests.
                    rN=rN.substring(rN.indexOf("/")+1);
                    if(rN.indexOf("/")>-1){
                        rN=rN.substring(0,rN.lastIndexOf("/"));
                    }
                
                    if(rN.indexOf("/")>-1){
                        rN=rN.substring(0,rN.lastIndexOf("/"));
                    }	
                }
                
                ArrayList measures = new ArrayList();

                // Seven values in a fixed order: consumed power, input current, input voltage,
                // then the four temperature sensors.
                measures.add(new Double(cPow));
                measures.add(new Double(iCur));
                measures.add(new Double(iVol));

                measures.add(new Double(fTIO));
                measures.add(new Double(fTRear));
                measures.add(new Double(fTRearL));
                measures.add(new Double(fTRearR));

                addNewMeasure(rN,measures);


        }

            }catch(Exception e){
                System.out.println("[UCSCsSrvMbStatTest] Exception occured while calling the computerMeasures method : "+e);
                String exceptionStackTrace = EgInstallInfo.getStackTraceAsString(e);
                logToErrorFile("ERROR", entity, exceptionStackTrace);
                e.printStackTrace();
            }
    }
    public static void main(String[] args)
    {

    }
}
