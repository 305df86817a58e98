package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the Oracle 9iAS OC4J component tests (JSPs, servlets, EJBs): reads the DMS metrics of
 * the Oracle home with "dmstool -dump format=xml" (through the OPMN address when one is given) and
 * returns the requested metrics of every noun of the component type. The dump of a home is taken
 * at most once per 90% of the test period and shared by all tests of that home.
 */
public class FEgO9iAS extends GenericTest {

	/**
	 * Set by the tests when the OC4J instances were discovered automatically.
	 */
	protected boolean isAuto = false;
	/**
	 * When true the raw EJB metrics are kept per application for detailed diagnosis.
	 */
	protected boolean needToStoreMeasuresForDD = false;
	/**
	 * Positions of the measures that a test does not average over time.
	 */
	protected ArrayList doNotTakeAverageList = new ArrayList();
	/**
	 * Application -> Vector of "bean,value,value,..." lines of the last EJB collection.
	 */
	private Hashtable ddMeasures = new Hashtable();

	/**
	 * "home|address" -> { Long time of the dump, Document }.
	 */
	private static Hashtable dumpCache = new Hashtable();
	private static EgUtilities egutil = null;

	public FEgO9iAS(String[] args) {
		super(args);
		fixedTestPeriod = true;
	}

	/**
	 * The DMS dump of the Oracle home, taken again when 90% of the test period has passed since the
	 * last one. Null when dmstool gives no usable output.
	 */
	static synchronized Document getDmsDocument(String oraHome, String address, long testPeriod) {
		if (oraHome == null || oraHome.trim().length() == 0)
			return null;
		String key = oraHome + "|" + (address == null ? "" : address);
		Object[] cached = (Object[]) dumpCache.get(key);
		long now = System.currentTimeMillis();
		if (cached != null && (now - ((Long) cached[0]).longValue()) < (0.9 * testPeriod))
			return (Document) cached[1];

		if (egutil == null)
			egutil = EgUtilities.createInstance();
		ArrayList lines = null;
		if (address != null && address.trim().length() > 0) {
			lines = getOutputLines(egutil.getExecOutputLines(oraHome + "/bin/dmstool -dump format=xml -address " + address.trim()));
		}
		if (lines == null) {
			lines = getOutputLines(egutil.getExecOutputLines(oraHome + "/bin/dmstool -dump format=xml"));
		}
		if (lines == null) {
			dumpCache.remove(key);
			return null;
		}

		// Only the pdml blocks are kept, inside one root element so that they parse as a document.
		StringBuffer xml = new StringBuffer("<ora9iasmetrics>");
		boolean inPdml = false;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (!inPdml && line.indexOf("<pdml") != -1)
				inPdml = true;
			if (inPdml) {
				xml.append(line).append("\n");
				if (line.indexOf("</pdml>") != -1)
					inPdml = false;
			}
		}
		xml.append("</ora9iasmetrics>");
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(xml.toString())));
		} catch (Exception e) {
			System.out.println("FEgO9iAS: could not parse the DMS dump of " + oraHome + " : " + e);
			dumpCache.remove(key);
			return null;
		}
		dumpCache.put(key, new Object[] { new Long(now), doc });
		return doc;
	}

	/**
	 * Output lines of a command result (output at index 0, errors at index 1), or null when the
	 * command wrote errors or nothing.
	 */
	private static ArrayList getOutputLines(ArrayList result) {
		if (result == null || result.size() < 2)
			return null;
		ArrayList out = (ArrayList) result.get(0);
		ArrayList err = (ArrayList) result.get(1);
		if (err != null && err.size() > 0)
			return null;
		if (out == null || out.size() == 0)
			return null;
		return out;
	}

	/**
	 * Value of the metric element, or null when it has no numeric value.
	 */
	static Double getMetricValue(Element metric) {
		NodeList values = metric.getElementsByTagName("value");
		String text = null;
		if (values.getLength() > 0)
			text = values.item(0).getTextContent();
		else
			text = metric.getTextContent();
		if (text == null)
			return null;
		try {
			return new Double(Double.parseDouble(text.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * metric name -> value of the metrics directly under the noun.
	 */
	static Hashtable getNounMetrics(Element noun) {
		Hashtable metrics = new Hashtable();
		for (Node child = noun.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !((Element) child).getTagName().equals("metric"))
				continue;
			Double value = getMetricValue((Element) child);
			if (value != null)
				metrics.put(((Element) child).getAttribute("name"), value);
		}
		return metrics;
	}

	/**
	 * Name of the nearest enclosing noun of the given type, or null.
	 */
	private static String getAncestorName(Node node, String type) {
		for (Node parent = node.getParentNode(); parent != null; parent = parent.getParentNode()) {
			if (parent.getNodeType() == Node.ELEMENT_NODE && ((Element) parent).getTagName().equals("noun")
					&& ((Element) parent).getAttribute("type").equalsIgnoreCase(type))
				return ((Element) parent).getAttribute("name");
		}
		return null;
	}

	/**
	 * The requested metrics of one OC4J component type of the Oracle home. For "ejbs" the keys are
	 * "bean:application" and the values metric name -> Double; for the other types ("Jsps",
	 * "servlets") the keys are "instance:name" and the values the metrics in the given order (0 for
	 * one the noun does not have). Null when the dump could not be taken or holds no such component.
	 */
	protected Hashtable getMetrics(String oraHome, String component, String[] metricNames, long testPeriod, String opmnUrl) {
		Document doc = getDmsDocument(oraHome, opmnUrl, testPeriod);
		if (doc == null)
			return null;
		boolean isEjb = component.equalsIgnoreCase("ejbs");
		String type = null;
		if (component.equalsIgnoreCase("Jsps"))
			type = "oc4j_jsp";
		else if (component.equalsIgnoreCase("servlets"))
			type = "oc4j_servlet";
		else
			type = component;

		Hashtable result = new Hashtable();
		Hashtable newDD = new Hashtable();
		NodeList pdmls = doc.getElementsByTagName("pdml");
		for (int p = 0; p < pdmls.getLength(); p++) {
			Element pdml = (Element) pdmls.item(p);
			String instance = pdml.getAttribute("name");
			if (instance == null || instance.length() == 0)
				instance = pdml.getAttribute("id");
			NodeList nouns = pdml.getElementsByTagName("noun");
			for (int n = 0; n < nouns.getLength(); n++) {
				Element noun = (Element) nouns.item(n);
				String nounType = noun.getAttribute("type");
				String nounName = noun.getAttribute("name");
				Hashtable metrics = getNounMetrics(noun);
				if (isEjb) {
					String lower = nounType.toLowerCase();
					if (!(lower.startsWith("oc4j_ejb") && lower.endsWith("bean")))
						continue;
					String app = getAncestorName(noun, "oc4j_ear");
					if (app == null)
						app = instance;
					Hashtable values = new Hashtable();
					StringBuffer line = new StringBuffer(nounName);
					for (int i = 0; i < metricNames.length; i++) {
						Double value = (Double) metrics.get(metricNames[i]);
						if (value != null)
							values.put(metricNames[i], value);
						line.append(",").append(value == null ? "-" : value.toString());
					}
					result.put(nounName + ":" + app, values);
					if (needToStoreMeasuresForDD) {
						Vector lines = (Vector) newDD.get(app);
						if (lines == null) {
							lines = new Vector();
							newDD.put(app, lines);
						}
						lines.add(line.toString());
					}
				} else {
					if (!nounType.equalsIgnoreCase(type))
						continue;
					ArrayList values = new ArrayList();
					for (int i = 0; i < metricNames.length; i++) {
						Double value = (Double) metrics.get(metricNames[i]);
						values.add(value == null ? new Double(0) : value);
					}
					result.put(instance + ":" + nounName, values);
				}
			}
		}
		if (isEjb && needToStoreMeasuresForDD)
			ddMeasures = newDD;
		if (result.size() == 0)
			return null;
		return result;
	}

	/**
	 * The detail lines ("bean,value,...") of the beans of the application, kept by the last EJB
	 * collection; null when there are none.
	 */
	public Vector getMeasuresForDD(String application) {
		if (application == null)
			return null;
		return (Vector) ddMeasures.get(application);
	}
}
