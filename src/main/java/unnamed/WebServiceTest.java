package unnamed;

import com.eg.webservice.EgWebServiceBase;
import com.eg.webservice.util.EgSOAPUtil;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Availability of the operations of a SOAP web service. The service is described by its WSDL
 * (wsdlurl, read with HTTP Basic authentication when user is given); each operation of it
 * (operations: names separated by commas, all of them when "all" or none is given) is invoked with
 * the SOAP request the WSDL describes. Each operation is a descriptor "operation:service" with the
 * measures: availability (100 when the service answered without a SOAP fault, 0 otherwise) and
 * response time (seconds, -5 when there was no answer).
 *
 * The detailed diagnosis of the availability lists the failed calls of an operation: time,
 * endpoint and the fault (or the reason there was no answer).
 */
public class WebServiceTest extends GenericTest {

	private String wsdlUrl = null;
	private String user = null;
	private String password = null;
	private ArrayList operationsToCheck = new ArrayList();
	/** operation -> ArrayList of "time~endpoint~fault" of the last run */
	private Hashtable faultOperations = new Hashtable();
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public WebServiceTest(String[] args) {
		super(args);
		setMeasureCount(2);
		wsdlUrl = getValueForParam("wsdlurl");
		user = getValueForParam("user");
		password = getValueForParam("password");
		String ops = getValueForParam("operations");
		if (ops != null && !ops.equalsIgnoreCase("none") && !ops.equalsIgnoreCase("all")) {
			StringTokenizer st = new StringTokenizer(ops, ",");
			while (st.hasMoreTokens()) {
				String op = st.nextToken().trim();
				if (op.length() > 0) {
					operationsToCheck.add(op);
				}
			}
		}
	}

	/**
	 * The failed calls of an operation in the last run, each "time~endpoint~fault".
	 */
	public ArrayList getFaultOperations(String operation) {
		return (ArrayList) faultOperations.get(operation);
	}

	/**
	 * The fault code and text of a SOAP fault answer, null when the answer is not a fault.
	 */
	private String getFault(String response) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
			NodeList faults = doc.getElementsByTagNameNS("*", "Fault");
			if (faults.getLength() == 0) {
				return null;
			}
			NodeList code = doc.getElementsByTagName("faultcode");
			NodeList text = doc.getElementsByTagName("faultstring");
			String fault = (code.getLength() > 0 ? code.item(0).getTextContent().trim() : "Fault");
			if (text.getLength() > 0) {
				fault = fault + " " + text.item(0).getTextContent().trim();
			}
			return fault;
		} catch (Exception e) {
			return "Invalid SOAP response: " + e.getMessage();
		}
	}

	private void addFault(String operation, String endpoint, String fault) {
		ArrayList faults = (ArrayList) faultOperations.get(operation);
		if (faults == null) {
			faults = new ArrayList();
			faultOperations.put(operation, faults);
		}
		faults.add(sdf.format(new Date()) + "~" + endpoint + "~" + fault.replace('~', ' '));
	}

	public void computeMeasures(Hashtable params) {
		faultOperations = new Hashtable();
		if (wsdlUrl == null || wsdlUrl.trim().length() == 0 || wsdlUrl.equalsIgnoreCase("none")) {
			setErrorMessage("WebServiceTest: no WSDL URL is given");
			return;
		}
		EgWebServiceBase base = new EgWebServiceBase(wsdlUrl.trim(), user, password);
		ArrayList operations = base.getWsdlOperations();
		if (base.getWsdlServices() == null || operations == null || operations.size() == 0) {
			logToErrorFile("ERROR", entity, "Could not read the operations of " + wsdlUrl);
			for (int i = 0; i < operationsToCheck.size(); i++) {
				String op = (String) operationsToCheck.get(i);
				addFault(op, wsdlUrl, "WSDL not available");
				ArrayList measures = new ArrayList();
				measures.add(new Double(0));
				measures.add(new Double(-5));
				addNewMeasure(op + ":" + op, measures);
			}
			return;
		}
		for (int i = 0; i < operations.size(); i++) {
			HashMap operation = (HashMap) operations.get(i);
			String name = (String) operation.get("OperationName");
			if (name == null || (operationsToCheck.size() > 0 && !operationsToCheck.contains(name))) {
				continue;
			}
			String endpoint = (String) operation.get("Endpoint");
			String service = (String) operation.get("ServiceName");
			String request = base.getSOAPRequest(operation);
			double availability = 0;
			double responseTime = -5;
			long start = System.currentTimeMillis();
			String response = EgSOAPUtil.invokeOperation(request, (String) operation.get("SOAPAction"), endpoint, user, password);
			long end = System.currentTimeMillis();
			if (response == null) {
				addFault(name, endpoint, "No response");
			} else {
				responseTime = (end - start) / 1000.0;
				String fault = getFault(response);
				if (fault == null) {
					availability = 100;
				} else {
					addFault(name, endpoint, fault);
				}
			}
			ArrayList measures = new ArrayList();
			measures.add(new Double(availability));
			measures.add(new Double(responseTime));
			System.out.println(reportingName + " [WebServiceTest] " + name + " : " + measures);
			addNewMeasure(name + ":" + (service == null ? name : service), measures);
		}
	}

	public static void main(String[] args) {
		new WebServiceTest(args).computeMeasures(new Hashtable());
	}
}
