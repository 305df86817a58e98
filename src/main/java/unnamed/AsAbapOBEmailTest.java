package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Outbound SAPconnect send requests of the last measure period, per communication type (Internet,
 * Fax, Pager), from the send process status table SOES. The measures are, in this order: send
 * requests, requests still being processed (no status yet), with warnings, with errors, with
 * information messages, transmitted. For each measure and type a list of detail lines is kept:
 * recipient, message class and number, status date and time.
 */
public class AsAbapOBEmailTest extends AsAbapTblBase {

	private static final String FIELDS = "RECTP,RECYR,RECNO,MSGTY,MSGID,MSGNO,STATDATE,STATTIME";

	/**
	 * communication type -> measure list
	 */
	public Hashtable measTbl = new Hashtable();
	/**
	 * the communication types reported
	 */
	public ArrayList allInfoarr = new ArrayList();

	// detail lines: no suffix Internet, 1 Fax, 2 Pager
	public ArrayList totDD = new ArrayList(), totDD1 = new ArrayList(), totDD2 = new ArrayList();
	public ArrayList initDD = new ArrayList(), initDD1 = new ArrayList(), initDD2 = new ArrayList();
	public ArrayList warningDD = new ArrayList(), warningDD1 = new ArrayList(), warningDD2 = new ArrayList();
	public ArrayList errorDD = new ArrayList(), errorDD1 = new ArrayList(), errorDD2 = new ArrayList();
	public ArrayList infoDD = new ArrayList(), infoDD1 = new ArrayList(), infoDD2 = new ArrayList();
	public ArrayList transmittedDD = new ArrayList(), transmittedDD1 = new ArrayList(), transmittedDD2 = new ArrayList();

	public AsAbapOBEmailTest(String[] args) {
		super(args);
		setMeasureCount(6);
		allInfoarr.add("Internet");
		allInfoarr.add("Fax");
		allInfoarr.add("Pager");
	}

	public void freeTest() {
		super.freeTest();
		totDD = new ArrayList(); totDD1 = new ArrayList(); totDD2 = new ArrayList();
		initDD = new ArrayList(); initDD1 = new ArrayList(); initDD2 = new ArrayList();
		warningDD = new ArrayList(); warningDD1 = new ArrayList(); warningDD2 = new ArrayList();
		errorDD = new ArrayList(); errorDD1 = new ArrayList(); errorDD2 = new ArrayList();
		infoDD = new ArrayList(); infoDD1 = new ArrayList(); infoDD2 = new ArrayList();
		transmittedDD = new ArrayList(); transmittedDD1 = new ArrayList(); transmittedDD2 = new ArrayList();
	}

	/**
	 * 0 Internet (U), 1 Fax (F), 2 Pager (P), -1 any other recipient type.
	 */
	private int typeIndex(String rectp) {
		if (rectp.equals("U")) return 0;
		if (rectp.equals("F")) return 1;
		if (rectp.equals("P")) return 2;
		return -1;
	}

	public void computeMeasures(Hashtable params) {
		freeTest();
		measTbl = new Hashtable();
		ArrayList sysTime = getSystemTimestamp();
		if (sysTime == null) {
			printOut("ERROR : Unable to get the SAP system time. Send requests are not checked");
			return;
		}
		long now = timeStampToMillsecond((String) sysTime.get(0) + "_" + (String) sysTime.get(1));
		String from = getTimeStampSDF().format(new Date(now - measurePeriod));
		ArrayList where = new ArrayList();
		where.add("STATDATE > '" + from.substring(0, 8) + "' OR ( STATDATE = '" + from.substring(0, 8) + "'");
		where.add("AND STATTIME >= '" + from.substring(9) + "' )");
		ArrayList rows = getTblData("SOES", FIELDS, where);
		if (rows == null) {
			printOut("ERROR : Could not read the send process table SOES");
			return;
		}
		ArrayList[][] dd = {{totDD, totDD1, totDD2}, {initDD, initDD1, initDD2}, {warningDD, warningDD1, warningDD2},
				{errorDD, errorDD1, errorDD2}, {infoDD, infoDD1, infoDD2}, {transmittedDD, transmittedDD1, transmittedDD2}};
		double[][] counts = new double[3][6];
		for (int i = 0; i < rows.size(); i++) {
			ArrayList row = (ArrayList) rows.get(i);
			int t = typeIndex((String) row.get(0));
			if (t < 0) {
				continue;
			}
			String msgty = (String) row.get(3);
			String line = row.get(1) + "/" + row.get(2) + fieldSep + (((String) row.get(4)).length() == 0 ? "-" : row.get(4) + " " + row.get(5))
					+ fieldSep + convertTimeStampForEG(row.get(6) + "_" + row.get(7));
			int m;
			if (msgty.length() == 0) m = 1;
			else if (msgty.equals("W")) m = 2;
			else if (msgty.equals("E") || msgty.equals("A")) m = 3;
			else if (msgty.equals("I")) m = 4;
			else m = 5;
			counts[t][0]++;
			dd[0][t].add(line);
			counts[t][m]++;
			dd[m][t].add(line);
		}
		for (int t = 0; t < 3; t++) {
			ArrayList measures = new ArrayList();
			for (int m = 0; m < 6; m++) {
				measures.add(new Double(counts[t][m]));
			}
			measTbl.put(allInfoarr.get(t), measures);
			addNewMeasure((String) allInfoarr.get(t), measures);
		}
	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		new AsAbapOBEmailTest(args).computeMeasures(new Hashtable());
	}
}
