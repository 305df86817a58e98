package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Base of the tests that read an SAP instance through the SAP start service (sapstartsrv) and its
 * SAPControl SOAP web service: the instance's WSDL port (-wsdl_port) or, for the central services,
 * the central instance's port (-central_wsdl_port), over http or https (-ssl), with the operating
 * system user of the instance (-os_username, -os_password).
 *
 * An answer is taken apart with parseXML: for a list of element names it gives one line per
 * record, the values of the elements in the order of the list, joined by the delimiter.
 */
public class SapControlBase extends GenericTest
{
	/**
	 * Joins the fields of one record in the lines parseXML returns; the tests split the lines
	 * with a StringTokenizer on it, so it is a single character.
	 */
	public static final String delimiter = "~";

	private static final String SOAP_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
		+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
		+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
		+ " xmlns:SAPControl=\"urn:SAPControl\"><SOAP-ENV:Body>";
	private static final String SOAP_TAIL = "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	/** Prefix of the answer of invokeOperation when the operation could not be called at all */
	public static final String INVOKE_ERROR = "ERROR in Invoke Operation > ";

	private static final int CONNECT_TIMEOUT = 60000;
	private static final int READ_TIMEOUT = 120000;

	public static final Double zeroDbl = new Double(0);

	/**
	 * The detailed diagnosis field separator of the agent
	 */
	public static String fieldSep = "";

	public String wsdlUrl = null;
	public String os_user = null;
	public String os_pass = null;
	/** the port of the start service the test talks to */
	public String sapport = null;
	public boolean isSSL = false;
	public String errMsg = "";
	public double numberOfProcessors = 1;

	/** element names parseXML looks for, and the lines it gathers (used by SapControlBaseListHandler) */
	ArrayList gList = new ArrayList();
	ArrayList rtnList = new ArrayList();

	/** fault code and text of the last fault answer read by getFaultMessage (set by SapControlBaseFaultHandler) */
	String faultcode = "";
	String faultstring = "";

	protected SimpleDateFormat egSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	public SapControlBase(String[] args)
	{
		super(args);

		os_user = getValueForParam("os_username");
		os_pass = getValueForParam("os_password");

		sapport = getValueForParam("wsdl_port");
		if (sapport == null || sapport.trim().length() == 0 || sapport.equalsIgnoreCase("none")) {
			sapport = getValueForParam("central_wsdl_port");
		}
		if (sapport != null) {
			sapport = sapport.trim();
		}

		String ssl = getValueForParam("ssl");
		isSSL = ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes"));

		wsdlUrl = (isSSL ? "https://" : "http://") + targetHost + ":" + sapport + "/?wsdl";

		if (fieldSep.length() == 0) {
			fieldSep = testerInfo.getDDSeparator1();
		}

		numberOfProcessors = com.eg.EgInstallInfo.getNumProcessors();
		if (numberOfProcessors < 1) {
			numberOfProcessors = 1;
		}
		printOut("SapControlBase : wsdlUrl = " + wsdlUrl);
	}

	/**
	 * Decrypts the OS password (a plain password is left as it is) and cuts the ~EG~ marker the
	 * manager may add at its end.
	 */
	public void decryptPassword()
	{
		if (os_pass == null) {
			return;
		}
		os_pass = EgCrypt.decrypt(os_pass);
		if (os_pass != null && os_pass.indexOf("~EG~") != -1) {
			os_pass = os_pass.substring(0, os_pass.indexOf("~EG~"));
		}
	}

	/**
	 * The SOAP request calling the SAPControl operation without parameters
	 */
	public String getSoapRequest(String operation)
	{
		return SOAP_HEAD + "<SAPControl:" + operation + "></SAPControl:" + operation + ">" + SOAP_TAIL;
	}

	/**
	 * Posts the SOAP request to the start service at url and returns the answer, also a fault
	 * answer (sent with status 500). When the service cannot be reached the answer starts with
	 * "ERROR in Invoke Operation > ". user and password go as HTTP basic authentication unless
	 * the user is empty or "none".
	 */
	public static String invokeOperation(String soapRequest, String operation, String url, String user, String password)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"\"");
			if (user != null && user.trim().length() > 0 && !user.equalsIgnoreCase("none")) {
				String pass = (password == null || password.equalsIgnoreCase("none")) ? "" : password;
				con.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + pass).getBytes("UTF-8")));
			}
			byte[] body = soapRequest.getBytes("UTF-8");
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.flush();
			os.close();

			int code = con.getResponseCode();
			InputStream in = (code >= 400) ? con.getErrorStream() : con.getInputStream();
			if (in == null) {
				return INVOKE_ERROR + "HTTP " + code + " " + con.getResponseMessage() + " for " + operation;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			System.out.println("SapControlBase : error invoking " + operation + " on " + url + " : " + e.toString());
			return INVOKE_ERROR + e.toString();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * One line per record of the answer: the values of the elements of elemList, in that order,
	 * joined by delim ("-" for an empty value).
	 */
	public ArrayList parseXML(ArrayList elemList, String response, String delim)
	{
		gList = elemList;
		rtnList = new ArrayList();
		if (response == null || response.trim().length() == 0) {
			return rtnList;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(response)), new SapControlBaseListHandler(this, delim));
		} catch (Exception e) {
			printOut("Error while parsing the SOAP response : " + e.toString());
			logToErrorFile("ERROR", entity, "Error while parsing the SOAP response : " + e.toString());
		}
		return rtnList;
	}

	/**
	 * 1 when the answer holds all elements of elemList, 0 when it holds the empty element
	 * noOutput (for example "<thread/>": the list is empty), -1 otherwise (also for no answer).
	 */
	public int checkForExactSoapResponse(ArrayList elemList, String response, String noOutput)
	{
		if (response == null || response.trim().length() == 0) {
			return -1;
		}
		boolean allFound = elemList.size() > 0;
		for (int i = 0; i < elemList.size(); i++) {
			String elem = elemList.get(i).toString();
			if (response.indexOf("<" + elem + ">") < 0 && response.indexOf("<" + elem + "/>") < 0
					&& response.indexOf("<" + elem + " ") < 0) {
				allFound = false;
				break;
			}
		}
		if (allFound) {
			return 1;
		}
		if (noOutput != null && noOutput.length() > 0 && response.indexOf(noOutput) >= 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Reads faultcode and faultstring of a SOAP fault answer and returns them as one message
	 */
	public String getFaultMessage(String response)
	{
		faultcode = "";
		faultstring = "";
		if (response == null) {
			return "";
		}
		if (response.startsWith(INVOKE_ERROR)) {
			faultstring = response.substring(INVOKE_ERROR.length());
			return response;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(response)), new SapControlBaseFaultHandler(this));
		} catch (Exception e) {
			printOut("Error while parsing the SOAP fault : " + e.toString());
			return response;
		}
		return "FaultCode=" + faultcode + " and FaultString=" + faultstring;
	}

	/**
	 * The value of an SAP profile parameter of the instance (SAPControl ParameterValue), null
	 * when it cannot be had.
	 */
	public String getParamValue(String paramName)
	{
		String operation = "ParameterValue";
		String request = SOAP_HEAD + "<SAPControl:" + operation + "><parameter>" + paramName + "</parameter></SAPControl:" + operation + ">" + SOAP_TAIL;
		String response = invokeOperation(request, operation, wsdlUrl, os_user, os_pass);
		if (response == null || response.trim().length() == 0 || response.startsWith(INVOKE_ERROR)) {
			printOut("Error " + operation + " " + paramName + " : cannot get soap response from invokeOperation()");
			return null;
		}
		if (response.indexOf("faultcode") >= 0 || response.indexOf("faultstring") >= 0) {
			errMsg = getFaultMessage(response);
			printOut("Error " + operation + " " + paramName + " : " + errMsg);
			return null;
		}
		ArrayList elems = new ArrayList();
		elems.add("value");
		ArrayList values = parseXML(elems, response, delimiter);
		if (values.size() == 0) {
			return null;
		}
		String value = values.get(0).toString().trim();
		printOut("Profile parameter " + paramName + " = " + value);
		return value;
	}

	/**
	 * Replaces every occurrence of the text find (not a pattern) with repl
	 */
	public String replace(String str, String find, String repl)
	{
		if (str == null || find == null || find.length() == 0) {
			return str;
		}
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int idx = str.indexOf(find);
		while (idx != -1) {
			sb.append(str.substring(start, idx)).append(repl);
			start = idx + find.length();
			idx = str.indexOf(find, start);
		}
		sb.append(str.substring(start));
		return sb.toString();
	}

	/**
	 * Rounds to two decimals
	 */
	public double roundDouble(double d)
	{
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public double roundDouble(Double d)
	{
		if (d == null) {
			return -5;
		}
		return roundDouble(d.doubleValue());
	}

	/**
	 * Seconds of a CPU time given as seconds, mm:ss or hh:mm:ss; 0 when it cannot be read.
	 */
	public double convertTimetoSecs(String cpu)
	{
		try {
			StringTokenizer st = new StringTokenizer(cpu.trim(), ":");
			double secs = 0;
			while (st.hasMoreTokens()) {
				secs = secs * 60 + Double.parseDouble(st.nextToken().trim());
			}
			return secs;
		} catch (Exception e) {
			printOut("Error while parsing cpu time " + cpu + " : " + e.toString());
		}
		return 0;
	}

	/**
	 * Seconds of an elapsed time as the start service gives it, hours:minutes:seconds (the hours
	 * may exceed 24); 0 when it cannot be read ("Not Available").
	 */
	public double getSecondsFromElapsedTime(String elapsed)
	{
		if (elapsed == null || elapsed.indexOf(':') < 0) {
			return 0;
		}
		return convertTimetoSecs(elapsed);
	}

	/**
	 * A time stamp in the given pattern (for example "yyyy MM dd HH:mm:ss") as MM/dd/yyyy
	 * HH:mm:ss; the input as it is when it cannot be parsed.
	 */
	public String convertTimeStampForEG(String tstamp, String pattern)
	{
		if (tstamp == null) {
			return tstamp;
		}
		try {
			Date d = new SimpleDateFormat(pattern).parse(tstamp.trim());
			return egSDF.format(d);
		} catch (Exception e) {
			printOut("Can't parse this timestamp : " + tstamp + " " + e.toString());
		}
		return tstamp;
	}

	/**
	 * Puts row into list, which is kept sorted on the Double in column sortColumn (largest first)
	 * and holds at most maxRows rows.
	 */
	protected void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows)
	{
		double value = ((Double) row.get(sortColumn)).doubleValue();
		int pos = list.size();
		for (int i = 0; i < list.size(); i++) {
			double other = ((Double) ((ArrayList) list.get(i)).get(sortColumn)).doubleValue();
			if (value > other) {
				pos = i;
				break;
			}
		}
		list.add(pos, row);
		while (list.size() > maxRows) {
			list.remove(list.size() - 1);
		}
	}

	/**
	 * Splits a detail line at the separator into the first field, the CPU percentage and the
	 * dumps delta (as Doubles) and the remaining fields.
	 */
	protected ArrayList ddLineToArrayList(String line, String sep)
	{
		ArrayList valueList = new ArrayList();
		StringTokenizer st = new StringTokenizer(line, sep);
		valueList.add(st.nextToken());
		valueList.add(new Double(Double.parseDouble(st.nextToken())));
		valueList.add(new Double(Double.parseDouble(st.nextToken())));
		while (st.hasMoreTokens()) {
			valueList.add(st.nextToken());
		}
		return valueList;
	}

	public void printOut(String str)
	{
		System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + egSDF.format(new Date()) + " ] : >> " + str);
	}
}
