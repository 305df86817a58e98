package unnamed;

import com.eg.webservice.util.EgSOAPUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class collects measure from a SAP BODS Server
 */
public class BODSRCStatusTest extends BODSWebServiceBase {

//----------------------------------------------
// statics

	/**
	* The following static constants define the unique properties that are
	* specific to this BODS repository Connection Status measurement collector
	*/
	private static final int SAP_BODS_REPOSITORY_CONNECTION_STATUS_MEASURE_COUNT = 1;

	private static final String GET_REPOSITORY_LIST_SOAP_ACTION_URL = "repoAdmin=Get_Repository_List";

	/**
	 * Starts empty so the first constructor call fills it from the agent's tester info; the empty
	 * check below is what detects "not yet looked up".
	 */
	private static String fieldSep = new String("");

	/**
	 * Monitor shared by all instances so only one thread performs the separator lookup.
	 */
	private static String lock = new String("x");

//----------------------------------------------
// fields

	public Hashtable bodsRCStInActiveDDHT =  new Hashtable();

//----------------------------------------------
// constructors

	/**
	* This constructor is used to make a new test object.
	* @param args These are the command line arguments used for this test.
	* They are the same given as arguments to the java interpreter.
	* If no command line args exist a zero-length array must be used.
	*/
	public BODSRCStatusTest(String[] args) {

		super(args);
		setMeasureCount(SAP_BODS_REPOSITORY_CONNECTION_STATUS_MEASURE_COUNT);

		// the detailed diagnosis field separator is looked up once and shared
		if (fieldSep.length() == 0) {

			// Checked again inside the lock because another thread may have filled the separator
			// between the outer check and acquiring the monitor.
			synchronized (lock) {

				if (fieldSep.length() == 0) {

					EgTesterInfo testerInfo =
						new EgTesterInfo("agent");

					fieldSep = testerInfo.getDDSeparator1();

				}

			}
		}
	}
/**
 * Maps each repository name to a list whose first entry is its connection status; an "InActive"
 * repository also gets repoType, dbType, dbHost, username and permissions at indices 1 to 5, which
 * debugComputeMeasures reads by position. Returns null when the response cannot be parsed, and an
 * empty table when the response is null.
 */
private Hashtable getRepositoryList (String sessionID){

        String soapstring = "";
        String soapresponse = null;
        Hashtable hashtable = new Hashtable();

        soapstring = repositoryListSOAPRequest(sessionID);

        soapresponse = EgSOAPUtil.invokeOperation(soapstring,
						GET_REPOSITORY_LIST_SOAP_ACTION_URL,
						targetURL,
						"None",
						"None");

        soapresponse = EgSOAPUtil.formatXML(soapresponse);

        if (soapresponse == null) {

			printOut("Soap response is null ", debug);

		} else {

		Document root = getDocumentFromFormatString(soapresponse);
		if (root == null) {
			return null;
		} else {

			NodeList repositoryNodeList = root.getElementsByTagName("repository");

			int repositorylength = repositoryNodeList.getLength();

			for (int i = 0; i < repositorylength; ++i) {

				Element repositoryElement = (Element)repositoryNodeList.item(i);
				ArrayList repoStatusList = new ArrayList();

				// Assumes every repository element has a repoName child with text; a missing tag
				// or empty element throws a NullPointerException that aborts the whole list.
				String repoName = repositoryElement.getElementsByTagName("repoName")
											.item(0).getFirstChild().getNodeValue();
				printOut("repoName : " + repoName,debug);


				String connectionStatus = repositoryElement.getElementsByTagName("connectionStatus")
											.item(0).getFirstChild().getNodeValue();
				printOut("connectionStatus: " + connectionStatus,debug);

				repoStatusList.add(connectionStatus);

				// Only inactive repositories carry the extra fields, so the list length differs by
				// status: 1 for other statuses, 6 for inactive.
				if ( connectionStatus.equalsIgnoreCase("InActive") ) {

						String repoType = getChildText(repositoryElement, "repoType");
						printOut("repoType : " + repoType,debug);


						String dbType = getChildText(repositoryElement, "dbType");
						printOut("dbType : " + dbType,debug);

						String dbHost = getChildText(repositoryElement, "dbHost");
						printOut("dbHost : " + dbHost,debug);

						String username = getChildText(repositoryElement, "username");
						printOut("username : " + username,debug);

						String permissions = getChildText(repositoryElement, "permissions");
						printOut("permissions : " + permissions,debug);

						repoStatusList.add(repoType);
						repoStatusList.add(dbType);
						repoStatusList.add(dbHost);
						repoStatusList.add(username);
						repoStatusList.add(permissions);
				}
				// A repeated repoName replaces the earlier entry, so only the last repository with
				// that name is reported.
				hashtable.put(repoName, repoStatusList);

			}
		}
	}
	return hashtable;
 }

private String getChildText(Element parent, String tagName) {
	return getCharacterDataFromElement((Element) parent.getElementsByTagName(tagName).item(0));
}

private String repositoryListSOAPRequest (String sessionID) {

        StringBuilder stringBuffer= new StringBuilder();
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        stringBuffer.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        stringBuffer.append("<soap:Header>");
        stringBuffer.append("<session xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\">");
        stringBuffer.append("<SessionID>").append(sessionID).append("</SessionID>");
        stringBuffer.append("</session>");
        stringBuffer.append("</soap:Header>");
        stringBuffer.append("<soap:Body>");
        stringBuffer.append("<GetListOfRepositoriesRequest xmlns=\"http://www.businessobjects.com/DataServices/ServerX.xsd\" />");
        stringBuffer.append("</soap:Body>");
        stringBuffer.append("</soap:Envelope>");

        String bodsWSSLTRequest = stringBuffer.toString();

		return bodsWSSLTRequest;
} // end of repository list request

//----------------------------------------------
// public methods

	/**
	* Computes and adds a new measure to this test class.
	* @param measures Previous measures.
	*/
	public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);
	}

public void debugComputeMeasures(Hashtable measures, boolean printTest) {
	Object utilityObject = null;
	double availability  = 0.0;
	ArrayList measureArraylist = new ArrayList();
	String description = "";
	String sessionId = loginSession();
	try {

	Hashtable repositoryHashtable = getRepositoryList(sessionId);

	printOut("Repo Hashtable  : " + repositoryHashtable, debug);

	// A null or empty table yields a single measure of 2 for the whole test, not one per
	// repository.
	if ((repositoryHashtable == null) || (repositoryHashtable.isEmpty() ) || repositoryHashtable.size() <= 0)
	{
		availability = 2;
		measureArraylist = new ArrayList();
		measureArraylist.add(new Double(availability));
		if(!printTest) {
		addNewMeasure(measureArraylist);
		}
	}

	else {

		measureArraylist = new ArrayList();
		Enumeration emHash = repositoryHashtable.keys();
		while(emHash.hasMoreElements()) {

        	String repoName = (String)emHash.nextElement();
            ArrayList repoStatusList = (ArrayList)repositoryHashtable.get(repoName);
            String connStatus = (String)repoStatusList.get(0);
			printOut("Repository Connection status in computeMeasure :" + connStatus, debug);

			double status = 0.0;

			// Status is 1.0 for an inactive repository and 0.0 for any other status, compared
			// without regard to case.
			if (connStatus.equalsIgnoreCase("InActive"))
                {
                 	status = 1.0;

                 	String repoType = (String)repoStatusList.get(1) ;
					String dbType = (String)repoStatusList.get(2) ;
					String dbHost = (String)repoStatusList.get(3) ;
					String username = (String)repoStatusList.get(4) ;
					String permissions = (String)repoStatusList.get(5) ;

					description = "";
					ArrayList tempList = new ArrayList();
					// The five fields are joined with the shared separator, e.g. with separator
					// "#" the values A, B, C, D, E give "A#B#C#D#E".
					tempList.add(repoType  + fieldSep + dbType + fieldSep + dbHost  + fieldSep + username
									+ fieldSep + permissions);

					// Entries are only added here and are cleared only by freeTest, so a
					// repository that becomes active again keeps its old entry until then.
					bodsRCStInActiveDDHT.put(repoName, tempList);
				 }
					// A fresh list per repository, because each measure is added under its own
					// repository name.
					measureArraylist = new ArrayList();
					measureArraylist.add(new Double(status));
					if(!printTest) {
					addNewMeasure(repoName, measureArraylist);
					}
			}
			printOut("bodsRCStInActiveDDHT :" + bodsRCStInActiveDDHT, debug);
		}
	} finally {
	// Runs on both branches so the session opened by loginSession is always released.
	logout(sessionId);
	}

}

	/**
	* This is the main method that is called when this class is invoked from the command line.
	*/
	public static void main(String[] args) {

		BODSRCStatusTest test = new BODSRCStatusTest(args);

		test.debugComputeMeasures(new Hashtable(), true);
	}

	/**
	* This method is called when the test class is shutdown.  All
	* resources should be freed and stoppings needs should be done.
	*/
	public void freeTest() {
	// Discards the detailed diagnosis collected for inactive repositories.
	bodsRCStInActiveDDHT = new Hashtable();
	}

}
