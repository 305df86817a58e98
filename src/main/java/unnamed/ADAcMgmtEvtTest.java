package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Active Directory account management events logged in the Security event log of the domain
 * controller during the last measure period (read with wevtutil). The measures count, in this
 * order: password resets by an administrator (4724), password changes by the user (4723), user
 * accounts created (4720), deleted (4726) and changed (4738), computer accounts created (4741),
 * deleted (4743) and changed (4742), accounts disabled (4725) and enabled (4722), members added to
 * a security group (4728, 4732, 4756), security groups deleted (4730, 4734, 4758), created (4727,
 * 4731, 4754) and changed (4737, 4735, 4755).
 *
 * ddHash1 to ddHash14 hold the events of each measure by target account: event id, log, source,
 * type, user, computer, date and the event data.
 */
public class ADAcMgmtEvtTest extends GenericTest {

	private static final int[][] EVENT_IDS = {{4724}, {4723}, {4720}, {4726}, {4738}, {4741}, {4743}, {4742}, {4725}, {4722},
			{4728, 4732, 4756}, {4730, 4734, 4758}, {4727, 4731, 4754}, {4737, 4735, 4755}};

	public int noOfEventsToReportInDD = 10;

	public Hashtable ddHash1 = new Hashtable();
	public Hashtable ddHash2 = new Hashtable();
	public Hashtable ddHash3 = new Hashtable();
	public Hashtable ddHash4 = new Hashtable();
	public Hashtable ddHash5 = new Hashtable();
	public Hashtable ddHash6 = new Hashtable();
	public Hashtable ddHash7 = new Hashtable();
	public Hashtable ddHash8 = new Hashtable();
	public Hashtable ddHash9 = new Hashtable();
	public Hashtable ddHash10 = new Hashtable();
	public Hashtable ddHash11 = new Hashtable();
	public Hashtable ddHash12 = new Hashtable();
	public Hashtable ddHash13 = new Hashtable();
	public Hashtable ddHash14 = new Hashtable();

	private EgUtilities egutil = EgUtilities.createInstance();

	public ADAcMgmtEvtTest(String[] args) {
		super(args);
		setMeasureCount(EVENT_IDS.length);
		String ddCount = getValueForParam("no_of_events_in_dd");
		if (ddCount != null) {
			try {
				noOfEventsToReportInDD = Integer.parseInt(ddCount.trim());
			} catch (Exception e) {
				noOfEventsToReportInDD = 10;
			}
		}
	}

	public void freeTest() {
		ddHash1 = new Hashtable();
		ddHash2 = new Hashtable();
		ddHash3 = new Hashtable();
		ddHash4 = new Hashtable();
		ddHash5 = new Hashtable();
		ddHash6 = new Hashtable();
		ddHash7 = new Hashtable();
		ddHash8 = new Hashtable();
		ddHash9 = new Hashtable();
		ddHash10 = new Hashtable();
		ddHash11 = new Hashtable();
		ddHash12 = new Hashtable();
		ddHash13 = new Hashtable();
		ddHash14 = new Hashtable();
	}

	private Hashtable ddHash(int measure) {
		Hashtable[] tables = {ddHash1, ddHash2, ddHash3, ddHash4, ddHash5, ddHash6, ddHash7, ddHash8, ddHash9, ddHash10, ddHash11,
				ddHash12, ddHash13, ddHash14};
		return tables[measure];
	}

	private String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return "-";
		}
		String value = list.item(0).getTextContent();
		return value == null || value.trim().length() == 0 ? "-" : value.trim();
	}

	private String attribute(Element parent, String tag, String attr) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return "-";
		}
		String value = ((Element) list.item(0)).getAttribute(attr);
		return value == null || value.length() == 0 ? "-" : value;
	}

	public void computeMeasures(Hashtable params) {
		freeTest();
		StringBuffer query = new StringBuffer("*[System[(");
		for (int m = 0; m < EVENT_IDS.length; m++) {
			for (int i = 0; i < EVENT_IDS[m].length; i++) {
				if (query.charAt(query.length() - 1) != '(') {
					query.append(" or ");
				}
				query.append("EventID=").append(EVENT_IDS[m][i]);
			}
		}
		query.append(") and TimeCreated[timediff(@SystemTime) <= ").append(measurePeriod).append("]]]");
		ArrayList output = egutil.getExecOutputLines("wevtutil qe Security /q:\"" + query + "\" /f:xml /e:Events");
		if (output == null) {
			logToErrorFile("ERROR", entity, "Could not read the Security event log");
			return;
		}
		StringBuffer xml = new StringBuffer();
		for (int i = 0; i < output.size(); i++) {
			xml.append((String) output.get(i));
		}
		double[] counts = new double[EVENT_IDS.length];
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xml.toString())));
			NodeList events = doc.getElementsByTagName("Event");
			for (int e = 0; e < events.getLength(); e++) {
				Element event = (Element) events.item(e);
				String eventId = text(event, "EventID");
				int measure = -1;
				for (int m = 0; m < EVENT_IDS.length && measure < 0; m++) {
					for (int i = 0; i < EVENT_IDS[m].length; i++) {
						if (String.valueOf(EVENT_IDS[m][i]).equals(eventId)) {
							measure = m;
							break;
						}
					}
				}
				if (measure < 0) {
					continue;
				}
				counts[measure]++;

				String target = "-";
				String user = "-";
				StringBuffer details = new StringBuffer();
				NodeList data = event.getElementsByTagName("Data");
				for (int d = 0; d < data.getLength(); d++) {
					Element item = (Element) data.item(d);
					String name = item.getAttribute("Name");
					String value = item.getTextContent() == null ? "" : item.getTextContent().trim();
					if (name.equals("TargetUserName")) target = value;
					if (name.equals("SubjectUserName")) user = value;
					if (details.length() > 0) details.append(", ");
					details.append(name).append("=").append(value);
				}
				ArrayList row = new ArrayList();
				row.add(eventId);
				row.add(text(event, "Channel"));
				row.add(attribute(event, "Provider", "Name"));
				row.add(text(event, "Keywords"));
				row.add(user);
				row.add(text(event, "Computer"));
				row.add(attribute(event, "TimeCreated", "SystemTime"));
				row.add(details.length() == 0 ? "-" : details.toString());

				Hashtable table = ddHash(measure);
				ArrayList rows = (ArrayList) table.get(target);
				if (rows == null) {
					rows = new ArrayList();
					table.put(target, rows);
				}
				rows.add(row);
			}
		} catch (Exception ex) {
			logToErrorFile("ERROR", entity, "Could not parse the Security events : " + ex.toString());
			return;
		}
		ArrayList measures = new ArrayList();
		for (int m = 0; m < counts.length; m++) {
			measures.add(new Double(counts[m]));
		}
		addNewMeasure(measures);
	}

	public static void main(String[] args) {
		new ADAcMgmtEvtTest(args).computeMeasures(new Hashtable());
	}
}
