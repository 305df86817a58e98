package unnamed;

import com.eg.webservice.util.EgSOAPUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class collects measure from a BODS web service:
 * whether the BODS web service is available
 */
public class BODSWSConStTest extends BODSWebServiceBase {

//----------------------------------------------
// statics

	/**
	* The following static constants define the unique properties that are
	* specific to this BODS Web Service measurement collector such as
	* the number of measures it collects.
	*/
	private static final int SAP_BODS_WEB_SERVICE_CONNECTION_STATUS_MEASURE_COUNT = 1;

	private static final String PING_SOAP_ACTION_URL = "function=Ping";

//----------------------------------------------
// constructors

	/**
	* This is the main method that is called when this class is invoked from
	* the command line.
	*/
   	public static void main(String[] args) {

		BODSWSConStTest test = new BODSWSConStTest(args);

	 test.debugComputeMeasures(new Hashtable(), true);

	}

	/**
	 * Returns true only when the response parses and its first version element contains "SAP Data
	 * Services"; a null or unparsable response gives false.
	 */
	private boolean pingStatus() {
		String soapresponse = null;
		String versionNo = "";
		boolean statusCheck = false;
		//Send SOAP Message to SOAP Server
		soapresponse = EgSOAPUtil.invokeOperation(webServiceConnectionStatusSOAPRequest(),
								PING_SOAP_ACTION_URL,
								this.targetURL,
								"None",
								"None");
		soapresponse = EgSOAPUtil.formatXML(soapresponse);
		if (soapresponse == null) {

			printOut("Soap response null ",debug);

		} else {

			Document root = getDocumentFromFormatString(soapresponse);

			// Get the first element with node name "version" and then
			// get its character data
			if (root == null) {
				statusCheck = false;
			} else {
				// With no version element, item(0) returns null and the outcome depends on how
				// getCharacterDataFromElement handles null.
				Element versionElement = (Element)root.getElementsByTagName("version").item(0);
				versionNo = getCharacterDataFromElement(versionElement);
	            printOut("version NO :" + versionNo, debug);

				if (versionNo.indexOf("SAP Data Services") > -1)
				{
					statusCheck = true;
				}
			}
			
		}
	 return statusCheck;
	}

	public BODSWSConStTest(String[] args) {

		super(args);
		setMeasureCount(SAP_BODS_WEB_SERVICE_CONNECTION_STATUS_MEASURE_COUNT);

	}
	
	/**
	* Computes and adds a new measure to this test class.
	* @param measures Previous measures.
	*/
	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);
	}

	public void debugComputeMeasures(Hashtable measures, boolean printTest) {

	double availability  = 0.0;
	ArrayList measureArraylist = null;

	boolean statusCheck = pingStatus();

	// Availability is 1 when the ping succeeds and 0 otherwise.
	if (statusCheck) {availability = 1;} //Status(UP)

	measureArraylist = new ArrayList();
	measureArraylist.add(new Double(availability));
	if(!printTest) {
		addNewMeasure(measureArraylist);
		}
	printOut(""+measureArraylist,debug);

	}



	/**
	 * The ping request has no SOAP header, so it needs no session, unlike the repository list
	 * request.
	 */
	private String webServiceConnectionStatusSOAPRequest () {

	       	StringBuilder stringBuffer= new StringBuilder();
	        stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	        stringBuffer.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
	        stringBuffer.append("<soap:Body>");

	        stringBuffer.append("<Ping_Input xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\" />");

	        stringBuffer.append("</soap:Body>");
	        stringBuffer.append("</soap:Envelope>");

	        String bodsWSConRequest = stringBuffer.toString();

			return bodsWSConRequest;
	} // end of webservice connection request

}
