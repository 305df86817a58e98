package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
The clss fetches port status for controller port.

<P>
The test uses the getter function for data on HP-EVA SAN device. 
PortName is retrieved and the Status on given Controller is fetched.
<p>

 
<b>Parameters</b>
<BR>
EvaPerfLocation : C:\\Program Files\\Hewlett-Packard\\Command View EVA
\\CPQEvaPerf.exe,f:/local/temp2/evaperf OR /usr/Compaq/Cvlite/SSSU/sssu_hpev5k 
<BR>
timeout : 20,15
<BR>
debug : False,Yes
<BR>
ArrayName : EVA5000_Prod_Cluster,HSG80_Test
<BR>
SSSULocation : /usr/Compaq/Cvlite/SSSU, f:\\test\\sssu PathName under which SSSU 
Utility is installed. On Linux C:\\Compaq\\Sssu\\evagetter   
<BR>
username : username of device
<BR>
password : password of device

<BR>
<P>
<B>Measurements</B>
<BR>
 OperationalStatus  : Operational Status of HOst Port From sssu Utility
 PortCondition      : Link_UP/LINK_DOWN
 <p>

 */

public class HpEvaHPortStsTest extends GenericTest
{

    /**
     * Helper built from the same parameters as this test; it supplies the controller listing that
     * computeMeasures walks through.
     */
    EgHpEvaSanHelper hpCntlr = null;
	
	public HpEvaHPortStsTest(String[] parms)
	{
		super(parms);
		hpCntlr = new EgHpEvaSanHelper(parms);
		// Two measures per port, in this order: operational status, then port condition.
		setMeasureCount(2);
	}
	
	public void computeMeasures(Hashtable dbRow)
	{
		hpCntlr.setData();
        ArrayList controllerDataLs = hpCntlr.getControllerData();

        

        // A null or empty listing reports nothing for this run.
        if (controllerDataLs == null || controllerDataLs.size() < 1)
        {

            logToErrorFile("Error", "HpEvaHPortStsTest.computeMeasures", "Controller Status data not available");
            return;
        }

       
        
        String strCtlrName = "";
		String portName = "";
		// -5 stands for a value that was not found in the listing for the current port.
		double oprStatus = -5;
		double portCondition = -5; //0::Link_Down,1::Link_up
		boolean bCntlFnd = false;
		boolean bPortFnd = false;

		String line = "";
        for (int i = 0; i < controllerDataLs.size(); i++)
        {
			line = "";
			line = (String) controllerDataLs.get(i);
			
			if (line == null || line.trim().length() == 0) continue;
			String tmpLine = line.toUpperCase().trim();
			
			// Each CONTROLLERNAME line sets the controller that later port names are suffixed
			// with, so it must come before its ports.
			if (tmpLine.startsWith("CONTROLLERNAME"))
			{
				bCntlFnd = true;
				strCtlrName = getRHS(line);
			}

			// Port fields are only read after a HOSTPORT header has been seen under some
			// controller.
			if (bCntlFnd && tmpLine.startsWith("HOSTPORT"))
			{
				bPortFnd = true;
				continue;
			}

			if (bPortFnd && tmpLine.startsWith("PORTNAME"))
			{
				// A new PORTNAME closes the previous port, so a port's values are reported only
				// when the next port starts or at the end of the loop.
				if (portName != null && portName.length() > 0) //report the previous port's values
				{
					ArrayList values = new ArrayList();
					values.add(new Double(oprStatus));
					values.add(new Double(portCondition));
					addNewMeasure(portName, values);
					//reset the values for the next port
					oprStatus = -5;
					portCondition = -5; //0::Link_Down,1::Link_up
					
				}
				
				String tmpName = getRHS(line);
				// The port name is joined with its controller, e.g. "FP1" under controller "A"
				// becomes "FP1_A".
				portName = tmpName + "_" + strCtlrName;
			}
			else if (bPortFnd && tmpLine.startsWith("OPERATIONALSTATE "))
			{
				// The upper-cased line is parsed here, so status words are compared in upper case.
				String statusValue = getRHS(tmpLine);

				// 1 is reported for GOOD, ATTENTION and NORMAL, 0 for FAILED or BAD, and 2 for any
				// other word, including an empty value.
				if (statusValue.equals("GOOD") || statusValue.equals("ATTENTION") || statusValue.equals("NORMAL"))
					oprStatus = 1;
				else if (statusValue.equals("FAILED") || statusValue.equals("BAD"))
					oprStatus = 0;
				else
					oprStatus = 2;
			}
			else if (bPortFnd && tmpLine.startsWith("PORTCONDITION"))
			{
				String statusValue = getRHS(tmpLine);

				if (statusValue.equals("LINK_UP"))
					portCondition = 1;
				else if (statusValue.equals("LINK_DOWN"))
					portCondition = 0;
				else
					portCondition = 2;
			}
			else if (tmpLine.startsWith("DEVICEPORT")) bPortFnd = false;
		}
			// Reports the last port, since no further PORTNAME line follows it.
			if (portName != null &&  portName.length() > 0) //for last port value
			{
				ArrayList values = new ArrayList();
				values.add(new Double(oprStatus));
				values.add(new Double(portCondition));
				addNewMeasure(portName, values);
			}

    }

	/**
	 * Returns the trimmed text between the first and second colon, e.g. "PortName : FP1" gives
	 * "FP1". A line with no colon, or nothing after it, gives "".
	 */
	private String getRHS(String inputStr)
	{
		
		try
		{
			StringTokenizer stk = new StringTokenizer(inputStr,":");
			String tmp = stk.nextToken();
			tmp = stk.nextToken();
			return tmp.trim();
		}
		catch(Exception ex)
		{
			return "";
		}

	}


	public static void main(String[] args)
	{
		HpEvaHPortStsTest evaTest = new HpEvaHPortStsTest(args);
		Hashtable evaHshTmp = new Hashtable();
		evaTest.computeMeasures(evaHshTmp);
	}

}
