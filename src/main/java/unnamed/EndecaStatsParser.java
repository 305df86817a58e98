/*
 * Fetches an XML statistics page over HTTP and, acting as a SAX handler, pulls out a five-minute
 * throughput average and eight total/sample-count pairs. parse downloads the whole page through
 * getXMLInputSource, then feeds it to an XMLReader with this object as content handler, so
 * startElement fills the fields as elements arrive. Afterwards getThroughputValue,
 * getPerfSummaryStatsTotal and getPerfSummarySamplesCount hand out the results. Every field starts
 * at -5.0 and nothing resets it, so a value absent from the page reads -5.0 and one parser
 * instance serves a single page.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class EndecaStatsParser extends DefaultHandler{
	
	private static String perfSummaryNodeName = "performance_summary";
	private static String transactionStatsNodeName = "transaction_stats";
	private static String statNodeName = "stat";
	private static String throughputNodeName = "throughput";
	
	private static String attrTotalName = "total";
	private static String attrCountName = "n";
	
	
	//////////////////////////////////////////////////////////////////////
	
	private boolean isPerfSummaryNode = false;
	/**
	 * Set when the matching element opens and never cleared; a stat counts only once both
	 * performance_summary and transaction_stats have been opened.
	 */
	private boolean isTransactionStatsNode = false;
	
	//////////////////////////////////////////////////////////////////////
	private double throughput_5mins = -5.0;
	
	/**
	 * Running totals taken from the total attribute of each stat element; the matching _n fields
	 * below hold its n attribute.
	 */
	private double qlength = -5.0;
	private double threadsBusy = -5.0;
	private double totalProcessingTime = -5.0;
	private double timeInQueue = -5.0;
	private double timeInDGraph = -5.0;
	private double timeSendingData = -5.0;
	private double recordsInRS = -5.0;
	private double responseSize = -5.0;
	
	private double qlength_n = -5.0;
	private double threadsBusy_n = -5.0;
	private double totalProcessingTime_n = -5.0;
	private double timeInQueue_n = -5.0;
	private double timeInDGraph_n = -5.0;
	private double timeSendingData_n = -5.0;
	private double recordsInRS_n = -5.0;
	private double responseSize_n = -5.0;
	
	///////////////////////////////////////////////////////////////////////////
	
	public static void main(String[] arg){
		EndecaStatsParser egStatsParser = new EndecaStatsParser();
		egStatsParser.parse("admin.xml");
	}
        
	public EndecaStatsParser(){
				
	}

	public void parse( String perfStatURL){
		try {
		    XMLReader reader =
		        XMLReaderFactory.createXMLReader();
		    // do not resolve external entities from the fetched document
		    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    reader.setContentHandler(this);
		    InputSource xmlInputSource = getXMLInputSource(perfStatURL);
		    // When the download fails, a message is printed and every value keeps its -5.0 start.
		    if(xmlInputSource != null){
		    	reader.parse(xmlInputSource);
		    }else{
		    	System.out.println("Input Source is null");
		    }
		} catch (Exception e) {
			// Parse errors are only printed; values set before the error stay, and the rest remain
			// -5.0.
			e.printStackTrace();
		}
	}
	
	public double getThroughputValue(){
		return throughput_5mins;
	}
	
	/**
	 * Returns a new array on each call in this fixed index order, which a caller indexing by
	 * position depends on; getPerfSummarySamplesCount uses the same order.
	 */
	public double[] getPerfSummaryStatsTotal(){
		double[] perfSummaryStatsTotal = new double[8];
		
		perfSummaryStatsTotal[0] = qlength;
		perfSummaryStatsTotal[1] = threadsBusy;
		perfSummaryStatsTotal[2] = totalProcessingTime;
		perfSummaryStatsTotal[3] = timeInQueue;
		perfSummaryStatsTotal[4] = timeInDGraph;
		perfSummaryStatsTotal[5] = timeSendingData;
		perfSummaryStatsTotal[6] = recordsInRS;
		perfSummaryStatsTotal[7] = responseSize;
		
		return perfSummaryStatsTotal;
	}
	
	public double[] getPerfSummarySamplesCount(){
		double[] perfSummarySamplesCount = new double[8];
		
		perfSummarySamplesCount[0] = qlength_n;
		perfSummarySamplesCount[1] = threadsBusy_n;
		perfSummarySamplesCount[2] = totalProcessingTime_n;
		perfSummarySamplesCount[3] = timeInQueue_n;
		perfSummarySamplesCount[4] = timeInDGraph_n;
		perfSummarySamplesCount[5] = timeSendingData_n;
		perfSummarySamplesCount[6] = recordsInRS_n;
		perfSummarySamplesCount[7] = responseSize_n;
		
		return perfSummarySamplesCount;
	}

	public void startElement(String namespaceURI,
                             String sName, // simple name
                             String qName, // qualified name
                             Attributes attrs) throws SAXException {
		
		// Element names are compared case-insensitively against the simple name.
		if (sName.equalsIgnoreCase(perfSummaryNodeName)) { 
			this.isPerfSummaryNode = true;
		}else if(sName.equalsIgnoreCase(transactionStatsNodeName)){
			this.isTransactionStatsNode = true;
		}else if(sName.equalsIgnoreCase(statNodeName)){

			if(isPerfSummaryNode && isTransactionStatsNode){
			
				String testName = attrs.getValue("name");
				
				if(testName != null){
					// Each recognised name attribute fills both its total and its count; stat
					// elements with other names, or with no name, are ignored.
					if(testName.equalsIgnoreCase("Queue length")){
						qlength_n = parseValue(attrs.getValue(attrCountName));
						qlength = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Number of threads busy")){
						threadsBusy_n = parseValue(attrs.getValue(attrCountName));
						threadsBusy = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Total processing time")){
						totalProcessingTime_n = parseValue(attrs.getValue(attrCountName));
						totalProcessingTime = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Time in queue")){
						timeInQueue_n = parseValue(attrs.getValue(attrCountName));
						timeInQueue = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Time in dgraph")){
						timeInDGraph_n = parseValue(attrs.getValue(attrCountName));
						timeInDGraph = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Time sending data")){
						timeSendingData_n = parseValue(attrs.getValue(attrCountName));
						timeSendingData = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Number of records in result set")){
						recordsInRS_n = parseValue(attrs.getValue(attrCountName));
						recordsInRS = parseValue(attrs.getValue(attrTotalName));
					}else if(testName.equalsIgnoreCase("Response size")){
						responseSize_n = parseValue(attrs.getValue(attrCountName));
						responseSize = parseValue(attrs.getValue(attrTotalName));
						// Only the response size total is divided by 1024, e.g. total="2048" is
						// stored as 2.0; its count is kept as read.
						responseSize = responseSize / 1024;
					}
				}
			}
		}else if(sName.equalsIgnoreCase(throughputNodeName)){
			if(isPerfSummaryNode){
				// Throughput comes from the five_minute_avg attribute of any throughput element
				// met once performance_summary has been opened.
				throughput_5mins = parseValue(attrs.getValue("five_minute_avg"));
			}
		}
	}
	
	public void characters(char buf [], int offset, int len)
            throws SAXException
        {
	}
	
	/**
	 * A null or non-numeric attribute makes Double.parseDouble throw; the stack trace is printed
	 * and -5.0 returned.
	 */
	private double parseValue(String strValue){
		double value = -5.0;
		try{
			value = Double.parseDouble(strValue);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return value;
	}
	
	private InputSource getXMLInputSource(String perfStatURL){
		URL url = null;
		HttpURLConnection hConn = null;
		InputSource xmlInputSource = null;		
		BufferedReader rsrdr = null;
		try{
			url = new URL(perfStatURL);
			hConn = (HttpURLConnection) url.openConnection();
			hConn.setConnectTimeout(30000);
			hConn.setReadTimeout(30000);
			hConn.connect();
			// The body is decoded with the platform default charset and read line by line;
			// readLine drops line terminators, so the lines are joined with nothing between them.
			rsrdr = new BufferedReader(new InputStreamReader(hConn.getInputStream()));
			StringBuffer result = new StringBuffer();
			String read = null;
			while ( (read = rsrdr.readLine( )) != null) {
			  result.append(read);
			}
			String strResult = result.toString( );
			// The page is held in a string, so the InputSource stays usable after the finally
			// block closes the reader and disconnects.
			xmlInputSource = new InputSource(new StringReader(strResult));
		}catch(Exception e){
			// A failure to connect or read is printed and null is returned, which parse reports as
			// a null input source.
			e.printStackTrace();
		}finally{
			try{
				if(rsrdr != null){
					rsrdr.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			if(hConn != null){
				hConn.disconnect();
			}
		}
		
		
		return xmlInputSource;
	}
}
