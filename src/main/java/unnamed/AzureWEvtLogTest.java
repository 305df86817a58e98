package unnamed;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Windows event log entries written by the Azure diagnostics of the cloud service roles into the
 * WADWindowsEventLogsTable of each storage account of the subscription, for the last measure
 * period. For each event log channel (System, Application, Security) the events are counted by
 * level, in this order: error, information, warning, critical, verbose. The raw XML of the events
 * of each level is kept per channel for the detailed diagnosis.
 */
public class AzureWEvtLogTest extends AzureTestBase {

	private static final String EVENT_TABLE = "WADWindowsEventLogsTable";

	public Hashtable errTable_dd = new Hashtable();
	public Hashtable infoTable_dd = new Hashtable();
	public Hashtable warningTable_dd = new Hashtable();
	public Hashtable critialTable_dd = new Hashtable();
	public Hashtable verboseTable_dd = new Hashtable();

	private int mPeriod = 5;

	public AzureWEvtLogTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		mPeriod = (int) measurePeriod / (60 * 1000);
	}

	public void freeTest() {
		errTable_dd = new Hashtable();
		infoTable_dd = new Hashtable();
		warningTable_dd = new Hashtable();
		critialTable_dd = new Hashtable();
		verboseTable_dd = new Hashtable();
	}

	private void addEvent(Hashtable tbl, String channel, String xml) {
		ArrayList list = (ArrayList) tbl.get(channel);
		if (list == null) {
			list = new ArrayList();
			tbl.put(channel, list);
		}
		list.add(xml);
	}

	public void computeMeasures(Hashtable params) {
		freeTest();
		try {
			getStorageNameKey();
			if (stoNamePriKeyHt == null || !stoNamePriKeyHt.containsKey("StorageKeys:" + reportingName)) {
				return;
			}
			Hashtable storages = (Hashtable) stoNamePriKeyHt.get("StorageKeys:" + reportingName);
			if (storages == null || storages.size() == 0) {
				return;
			}
			// channel -> [errors, information, warnings, critical, verbose]
			Hashtable counts = new Hashtable();
			Enumeration names = storages.keys();
			while (names.hasMoreElements()) {
				String stoName = (String) names.nextElement();
				String connStr = "DefaultEndpointsProtocol=https;AccountName=" + stoName + ";AccountKey=" + storages.get(stoName);
				WADTestTableHelper helper = new WADTestTableHelper(connStr, EVENT_TABLE, timeSinceLastTest, mPeriod);
				Hashtable output = helper.GetQueryExecOutput();
				if (output == null || output.get(EVENT_TABLE) == null) {
					continue;
				}
				Hashtable channels = (Hashtable) output.get(EVENT_TABLE);
				Enumeration chEnum = channels.keys();
				while (chEnum.hasMoreElements()) {
					String channel = (String) chEnum.nextElement();
					Hashtable roles = (Hashtable) channels.get(channel);
					if (roles == null) {
						continue;
					}
					double[] levelCounts = (double[]) counts.get(channel);
					if (levelCounts == null) {
						levelCounts = new double[5];
						counts.put(channel, levelCounts);
					}
					Enumeration roleEnum = roles.keys();
					while (roleEnum.hasMoreElements()) {
						ArrayList events = (ArrayList) roles.get(roleEnum.nextElement());
						for (int i = 0; events != null && i < events.size(); i++) {
							String xml = (String) events.get(i);
							ArrayList system = parsingValues(xml, "System");
							if (system == null || system.size() == 0) {
								continue;
							}
							String level = (String) ((Hashtable) system.get(0)).get("System:Level");
							level = level == null ? "" : level.trim();
							if (level.equals("2")) {
								levelCounts[0]++;
								addEvent(errTable_dd, channel, xml);
							} else if (level.equals("4") || level.equals("0")) {
								levelCounts[1]++;
								addEvent(infoTable_dd, channel, xml);
							} else if (level.equals("3")) {
								levelCounts[2]++;
								addEvent(warningTable_dd, channel, xml);
							} else if (level.equals("1")) {
								levelCounts[3]++;
								addEvent(critialTable_dd, channel, xml);
							} else if (level.equals("5")) {
								levelCounts[4]++;
								addEvent(verboseTable_dd, channel, xml);
							}
						}
					}
				}
			}
			Enumeration chEnum = counts.keys();
			while (chEnum.hasMoreElements()) {
				String channel = (String) chEnum.nextElement();
				double[] levelCounts = (double[]) counts.get(channel);
				ArrayList measureList = new ArrayList();
				for (int i = 0; i < levelCounts.length; i++) {
					measureList.add(new Double(levelCounts[i]));
				}
				if (isDebugOn)
					System.out.println("[" + entity + "] [" + channel + "] measureList =>" + measureList);
				addNewMeasure(channel, measureList);
			}
		} catch (Exception e) {
			String errorDetails = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errorDetails);
		}
	}

	/**
	 * Parses the event XML and returns one Hashtable for each element named tagName. Inside it,
	 * every text-only element (the element itself included) is put as "<parent>:<element>" ->
	 * text, for example "System:EventID" or "EventData:Data", and every attribute as
	 * "<element>:<attribute>" -> value, for example "Provider:Name" or "TimeCreated:SystemTime".
	 * Returns null when the XML cannot be parsed.
	 */
	public ArrayList parsingValues(String xml, String tagName) {
		if (xml == null || tagName == null) {
			return null;
		}
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new InputSource(new StringReader(xml)));
			ArrayList output = new ArrayList();
			NodeList nodes = doc.getElementsByTagName(tagName);
			for (int i = 0; i < nodes.getLength(); i++) {
				Hashtable values = new Hashtable();
				collectValues(nodes.item(i), values);
				output.add(values);
			}
			return output;
		} catch (Exception e) {
			if (isDebugOn)
				System.out.println("[" + entity + "] could not parse event xml : " + e);
		}
		return null;
	}

	private void collectValues(Node node, Hashtable values) {
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			Node attr = attributes.item(i);
			values.put(node.getNodeName() + ":" + attr.getNodeName(), attr.getNodeValue());
		}
		NodeList children = node.getChildNodes();
		boolean hasElement = false;
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
				collectValues(children.item(i), values);
			}
		}
		if (!hasElement && node.getParentNode() != null && node.getParentNode().getNodeType() == Node.ELEMENT_NODE) {
			values.put(((Element) node.getParentNode()).getNodeName() + ":" + node.getNodeName(), node.getTextContent());
		}
	}

	public static void main(String[] args) {
		new AzureWEvtLogTest(args).computeMeasures(new Hashtable());
	}
}
