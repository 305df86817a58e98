/*
 * Reads four single SNMP values (model number, serial number and two power-supply states) and
 * reports them as one list of strings. Each value is "-" when nothing usable came back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class NKChassisTest_cf extends EgSnmpGenericTest
{
    private static final int NKCHASSISTEST_MEASURE = 4;

    public NKChassisTest_cf(String as[])
 {
	super(as);
	// Unlike the card and drive tests, this one is flagged as not being a configuration-info test.
	setConfigInfoTestFlag(false);
	snmpPortNo = getValueForParam("snmpPort");
	snmpVersion = getValueForParam("snmpVersion");
	community = getValueForParam("snmpCommunity");
	setMeasureCount(NKCHASSISTEST_MEASURE);

    }

    public static void main(String args[])
    {
	args = (new String[] { "-host", "192.168.8.247", "-port", "NULL",
		"-snmpPort", "161", "-snmpVersion", "v1", "-snmpCommunity",
		"public" });
	NKChassisTest_cf net = new NKChassisTest_cf(args);

	Hashtable hash = new Hashtable();
	net.computeMeasures(hash);

    }

    public void computeMeasures(Hashtable hashtable)
    {
	try
	{

	    // Each call runs its own query, so the four values come from four separate requests made
	    // in this order.
	    String Model_No = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.1.0");
	    String Serial_No = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.4.0");
	    String PS1 = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.2.0");
	    String PS2 = getMeasure(".1.3.6.1.4.1.94.1.21.1.1.3.0");

	    ArrayList measureList = new ArrayList();
	    measureList.add(Model_No);
	    measureList.add(Serial_No);
	    measureList.add(PS1);
	    measureList.add(PS2);

	    addNewMeasure(measureList);
	} catch (Exception exception)
	{
	    logToErrorFile("Error:", entity + ",Error occur in the computeMeasure", exception.toString());
	    exception.printStackTrace();
	}
    }

    /**
     * Takes the right-hand value of the last row whose left-hand value does not start with a dot.
     * A blank right-hand side gives "-".
     */
    private String getMeasure(String oid)
    {
	String value = null;
	String inst_name = null;
	boolean dataRet = false;
	dataRet = runSnmpCmdForOid(oid);

	if (dataRet)
	{
	    for (int j = 0; j < lhs.length; j++)
	    {
		if (!lhs[j].startsWith("."))
		{
		    inst_name = lhs[j];
		    if ((rhs[j] != null) && (rhs[j].trim().length() > 0))
		    {
			value = rhs[j];
		    } else
		    {
			value = "-";
		    }
		}
	    }
	}
	// Covers a failed query or a result with no qualifying row, where value is still null.
	if (value == null || value.trim().length() == 0)
	{
	    value = "-";
	}

	return value;
    }
}
