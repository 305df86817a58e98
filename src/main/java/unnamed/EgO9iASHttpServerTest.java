package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the Oracle 9iAS HTTP server tests (ohs_server, ohs_responses, mod_plsql caches and
 * response codes): reads the DMS metrics of the Oracle home (see FEgO9iAS) and returns the
 * requested metrics of one noun type.
 */
public class EgO9iASHttpServerTest extends GenericTest {

	/**
	 * Oracle home -> "true" when the last getMetrics could not read the DMS metrics (dmstool
	 * failed), "false" when the metrics were read but the HTTP server reported none (it is
	 * stopped).
	 */
	protected Hashtable ht_errors = new Hashtable();

	public EgO9iASHttpServerTest(String[] args) {
		super(args);
		fixedTestPeriod = true;
	}

	/**
	 * The requested metrics of the nouns of the given type in the Oracle home, in the given order,
	 * summed over the nouns of that type (0 for a metric no noun has). Null when they could not be
	 * had; ht_errors then tells why.
	 */
	protected ArrayList getMetrics(String oraHome, String nounType, String[] metricNames, long testPeriod) {
		String home = (oraHome == null) ? "" : oraHome;
		Document doc = FEgO9iAS.getDmsDocument(oraHome, null, testPeriod);
		if (doc == null) {
			ht_errors.put(home, "true");
			return null;
		}
		double[] sums = new double[metricNames.length];
		boolean found = false;
		NodeList nouns = doc.getElementsByTagName("noun");
		for (int n = 0; n < nouns.getLength(); n++) {
			Element noun = (Element) nouns.item(n);
			if (!noun.getAttribute("type").equalsIgnoreCase(nounType) && !noun.getAttribute("name").equalsIgnoreCase(nounType))
				continue;
			found = true;
			Hashtable metrics = FEgO9iAS.getNounMetrics(noun);
			for (int i = 0; i < metricNames.length; i++) {
				Double value = (Double) metrics.get(metricNames[i]);
				if (value != null)
					sums[i] += value.doubleValue();
			}
		}
		if (!found) {
			ht_errors.put(home, "false");
			return null;
		}
		ht_errors.put(home, "false");
		ArrayList values = new ArrayList();
		for (int i = 0; i < sums.length; i++)
			values.add(new Double(sums[i]));
		return values;
	}
}
