/*
 * Reports one text measure read over SNMP from a single device OID. The constructor sets the
 * measure count to 1 and takes the SNMP port, version and community from the test parameters.
 * computeMeasures queries the OID through getMeasures and adds the returned string as a
 * one-element row. Errors are logged rather than rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JNexDevDetailTest_cf extends EgSnmpGenericTest
{

	public JNexDevDetailTest_cf(String args[])
    {
        super(args);
        setMeasureCount(1);
        setConfigInfoTestFlag(false);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");

    }

	@Override
	public void computeMeasures(Hashtable stateTable)
    {
        try
        {

            //the oids to be queried and added as measures can be obtained from
            //the mib file
        	String oids = "";
        	String oid = ".1.3.6.1.4.1.38370.1.1.5";
            // If the SNMP query fails, getMeasures returns an empty string, and that empty string
            // is still added as the measure.
            oids = getMeasures(oid);

            ArrayList measureList = new ArrayList();
            measureList.add(oids);

            System.out.println(entity+" MeasureList :"+measureList);
            addNewMeasure(measureList);

        }//try

        catch (Exception e)
        {
            logToErrorFile("Exception :","JNexSysThruputTest Exception occured in computeMeasures() for "+targetHost,e.toString());
        }
    }

    private String getMeasures(String oidString)
    {

        String oidValue =  "";

        boolean successFlag = false;

        successFlag = runSnmpCmdForOid(oidString);

        try{

        	// The loop overwrites oidValue on each pass, so only the last returned row counts. A
        	// blank last value gives "-", e.g. rhs {"v1", " "} yields "-".
        	if(successFlag)
            {
                for (int j=0; j<lhs.length;j++)
                {
                	if(rhs[j]!=null && rhs[j].trim().length() >0){
                		oidValue = rhs[j].trim();
                	}else{
                		oidValue = "-";
                	}
                }
            }

        }catch (Exception e) {
        	logToErrorFile("Exception :","JNexSysThruputTest Exception occured in getMeasures() for "+targetHost,e.toString());
        }

        return oidValue;
    }

}
