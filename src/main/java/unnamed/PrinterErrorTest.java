/*
 * Walks the printer error status column over SNMP, decodes the first octet of the first returned
 * value, and turns six of its bits into flags that start at 1.0 and drop to 0 when set.
 * computeMeasures resets the flags and calls runSnmpCmdForOid, which fills the inherited lhs and
 * rhs arrays. It then parses rhs[0] with OctetToInteger and adds one row of six values. The
 * no-toner bit also forces the low-toner value to -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads the first printer error status row and reports six flags, each 1.0 normally and 0 for each
 * condition matched.
 */
public class PrinterErrorTest extends EgSnmpGenericTest
{
	String errorOID =".1.3.6.1.2.1.43.6.1.1.2";

	String errorStatus =".1.3.6.1.2.1.25.3.5.1.2";

	Hashtable ht_errorStatus,ht_errorOID;
	Enumeration ee;
	/**
	 * computeMeasures resets each flag to 1.0 at the start of every run, so a condition that has
	 * cleared does not carry over.
	 */
	private double nopaper = 1.0,lowtoner=1.0,notoner=1.0,doorOpen = 1.0,paperjammed=1.0,offline=1.0;
	private String comString = null;

	public static void main(String[] args)
	{
		PrinterErrorTest pet = new PrinterErrorTest(args);
		pet.executeTest();
	}
	public PrinterErrorTest(String args[])
	{
		super(args);
		setMeasureCount(6);
	}

	public void computeMeasures(Hashtable oh_target)
	{
		nopaper = 1.0;
		lowtoner = 1.0;
		notoner = 1.0;
		doorOpen = 1.0;
		paperjammed=1.0;
		offline = 1.0;
		ht_errorStatus = new Hashtable();

		String dStatus = "";


		try
		{
			boolean status = runSnmpCmdForOid(errorStatus);

			// A failed or empty walk adds no measure for this run.
			if (!status || (lhs==null||lhs.length==0))
			{
				System.out.println("Snmp walk failed for Printer error status");
				return;
			}

			//lhs and rhs are global variables
			// The value is a bit mask whose first octet holds these conditions, e.g. "40:00"; a
			// one-octet value that is printable comes as its character, e.g. "@" for 0x40.
			StringTokenizer lv_octets = new StringTokenizer(rhs[0], " :");
			// Only the first row is used. A token such as "40" goes through OctetToInteger and
			// gives 64. A value with no tokens gives 0, which leaves all flags at 1.0.
			int errorCode = (rhs[0].length() == 1) ? rhs[0].charAt(0) : lv_octets.hasMoreTokens() ? (int)OctetToInteger(lv_octets.nextToken()) : 0;

			System.out.println("[PrinterErrorTest] ===>Snmp walk output value ===> "+rhs[0]);
			System.out.println("[PrinterErrorTest] ===>Converted Octet String to Integer Value "+errorCode);

			// Bits of the first octet outside these six conditions leave every flag at 1.0.
			if((errorCode & 0x40) != 0)
			{
				nopaper = 0;
				System.out.println("[PrinterErrorTest] ===>No paper ===> "+nopaper);
			}

			if((errorCode & 0x20) != 0)
			{
				lowtoner = 0;
				System.out.println("[PrinterErrorTest] ===> Low Toner ===>"+lowtoner);
			}

			if((errorCode & 0x10) != 0)
			{
				notoner = 0;
				// Whenever the no-toner bit is set, low toner is reported as -5.0, even if the
				// low-toner bit was also set.
				lowtoner = -5.0;
				System.out.println("[PrinterErrorTest] ===> No Toner ===>"+notoner);
			}

			if((errorCode & 0x08) != 0)
			{
				doorOpen = 0;
				System.out.println("[PrinterErrorTest] ===> Door close ===>"+doorOpen);
			}

			if((errorCode & 0x04) != 0)
			{
				paperjammed = 0;
				System.out.println("[PrinterErrorTest] ===> Paper Jammed ===>"+paperjammed);
			}

			if((errorCode & 0x02) != 0)
			{
				offline = 0;
				System.out.println("[PrinterErrorTest] ===> Offline ===>"+offline);
			}

			// The row order differs from the order of the bit checks: no paper, low toner, no
			// toner, paper jammed, offline, door open.
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(nopaper));
			measureList.add(new Double(lowtoner));
			measureList.add(new Double(notoner));
			measureList.add(new Double(paperjammed));
			measureList.add(new Double(offline));
			measureList.add(new Double(doorOpen));

			System.out.println("[PrinterErrorTest] ===> "+measureList);

			addNewMeasure(measureList);

		}
		catch(Exception ex)
		{
			// Any exception leaves this run without a measure and records the exception text
			// through setErrorMessage.
			ex.printStackTrace();
			setErrorMessage(ex.toString());
		}
	}
	/**
	 * Reads space-separated hex octets as one big-endian number, weighting each token by 256
	 * raised to the count of tokens after it. For example, "0x01 0x02" gives 1*256 + 2 = 258.
	 * computeMeasures passes a single token, so there the result is one octet.
	 */
	public double OctetToInteger(String p_octetStr)
	{
		double lv_returnValue = 0;
		int len = 0;

		try
		{
			StringTokenizer lv_tokens = new StringTokenizer(p_octetStr, " ");
			int cntOfTokens = lv_tokens.countTokens();

			while(lv_tokens.hasMoreTokens())
			{
				len++;
				String lv_token=lv_tokens.nextToken().trim();
				if(lv_token.startsWith("0x"))
				{
					// Keeps the two hex digits after "0x". A token shorter than four characters
					// throws here, and the method returns 0.
					lv_token=lv_token.substring(2,4);
				}

				lv_returnValue+= Integer.parseInt(lv_token,16)*Math.pow(256,cntOfTokens-len);

			}

		}
		catch(Exception ex)
		{

			// A parse failure yields 0, which computeMeasures treats as no condition set.
			return 0;
		}

		return lv_returnValue;

	}
}
