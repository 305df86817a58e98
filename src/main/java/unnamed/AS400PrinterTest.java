package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.PrintObject;
import com.ibm.as400.access.Printer;
import com.ibm.as400.access.PrinterList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Printer devices of the IBM i system by device status. The measures are the number of printers
 * in each status, in this order: varied off, vary on pending, vary off pending, varied on, connect
 * pending, active, active writer, held, powered off, recovery pending, recovery canceled, failed,
 * failed writer, being serviced, damaged, locked, unknown. ddHash holds, for each status key, one
 * detail line per printer: name, description and output queue.
 */
public class AS400PrinterTest extends GenericTest {

	public static boolean debug = false;

	/**
	 * Device status codes (PrintObject.ATTR_DEVSTATUS) in measure order, and their status keys.
	 */
	private static final int[] STATUS_CODES = {0, 20, 10, 30, 40, 60, 66, 70, 75, 80, 90, 100, 106, 110, 111, 112, 113};
	private static final String[] STATUS_KEYS = {"VARIED_OFF", "VARY_ON_PENDING", "VARY_OFF_PENDING", "VARY_ON", "CONNECT_PENDING",
			"ACTIVE", "ACTIVE_WRITER", "HELD", "POWERED_OFF", "RECOVERY_PENDING", "RECOVER_CANCELED", "FAILED", "FAILED_WRITER",
			"BEING_SERVICED", "DAMAGED", "LOCKED", "UNKNOWN"};

	public Hashtable ddHash = new Hashtable();

	private String userID = null;
	private String password = null;
	private String system = null;
	private String fieldSep = "";

	public AS400PrinterTest(String[] params) {
		super(params);
		needAgentlessDD = true;
		this.system = getValueForParam("ServerName");
		this.userID = getValueForParam("UserID");
		this.password = getValueForParam("Password");
		String debugStr = getValueForParam("debug");
		debug = debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes"));
		fieldSep = new EgTesterInfo("agent").getDDSeparator1();
		setMeasureCount(STATUS_CODES.length);
	}

	public void freeTest() {
		ddHash = new Hashtable();
	}

	private String attribute(Printer printer, int attr) {
		try {
			String value = printer.getStringAttribute(attr);
			if (value != null && value.trim().length() > 0) {
				return value.trim();
			}
		} catch (Exception e) {
		}
		return "-";
	}

	public void computeMeasures(Hashtable paramsHash) {
		ddHash = new Hashtable();
		AS400 as400 = null;
		PrinterList list = null;
		try {
			as400 = AS400Helper.getAS400Instance(this.system, this.userID, this.password, this);
			if (as400 == null) {
				return;
			}
			list = new PrinterList(as400);
			list.setPrinterFilter("*ALL");
			list.openSynchronously();

			double[] counts = new double[STATUS_CODES.length];
			Enumeration printers = list.getObjects();
			while (printers.hasMoreElements()) {
				Printer printer = (Printer) printers.nextElement();
				Integer status = printer.getIntegerAttribute(PrintObject.ATTR_DEVSTATUS);
				int idx = STATUS_CODES.length - 1;
				for (int i = 0; status != null && i < STATUS_CODES.length; i++) {
					if (STATUS_CODES[i] == status.intValue()) {
						idx = i;
						break;
					}
				}
				counts[idx]++;
				String line = printer.getName() + fieldSep + attribute(printer, PrintObject.ATTR_DESCRIPTION) + fieldSep
						+ attribute(printer, PrintObject.ATTR_OUTPUT_QUEUE);
				ArrayList lines = (ArrayList) ddHash.get(STATUS_KEYS[idx]);
				if (lines == null) {
					lines = new ArrayList();
					ddHash.put(STATUS_KEYS[idx], lines);
				}
				lines.add(line);
				if (debug) System.out.println("AS400PrinterTest printer " + line + " status " + status);
			}

			ArrayList measureList = new ArrayList();
			for (int i = 0; i < counts.length; i++) {
				measureList.add(new Double(counts[i]));
			}
			if (debug) System.out.println("AS400PrinterTest measures " + measureList);
			addNewMeasure(measureList);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(e));
		} finally {
			try {
				if (list != null) list.close();
			} catch (Exception e) {
			}
			if (as400 != null) as400.disconnectAllServices();
		}
	}

	public static void main(String[] args) {
		new AS400PrinterTest(args).computeMeasures(new Hashtable());
	}
}
