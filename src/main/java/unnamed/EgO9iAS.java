/*
 * Collects performance metrics for one application-server home by running the dmstool dump
 * command, copying the pdml blocks of its XML output into a per-home file in the install's tmp
 * directory, parsing that file and walking its DOM for the requested component kind. getMetrics
 * drives the chain createXMLDocument, createXMLSource, parseXMLSource, parserXML and
 * getRequiredMetrics. getRequiredMetrics calls one extractor per component kind and keys each
 * result by pdml id, OC4J instance name and, for some kinds, a sub-name. Static tables shared by
 * every instance throttle dumps per home and cache dcmctl component states with their refresh
 * times, so a new dump runs only once at least 90% of a test period has passed. Extractors return
 * values in the order of the requested metric names, with 0 for any name absent from the dump; the
 * JMS extractor instead returns a name-to-value table per destination.
 */
package unnamed;

import com.egurkha.util.EgStreamReaderThread;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All fields and all methods other than the constructor are static, so every instance shares the
 * dump timestamps, cached component states and tmp files.
 */
public class EgO9iAS extends GenericTest {
	/**
	 * Per home path, the currentTimeMillis value of the last successful dmstool dump; a new home
	 * starts at 0, which forces an immediate dump.
	 */
	private static Hashtable ht_home_dmsmsr_time = new Hashtable();
	/**
	 * Per home path, a table from "componentName:OC4J" or "componentName:ohs" to the state text
	 * read from dcmctl, replaced whole on each successful refresh.
	 */
	private static Hashtable ht_status_comp = new Hashtable();
	/**
	 * Per home path, the time of the last successful dcmctl refresh, used to allow at most one
	 * refresh every five minutes.
	 */
	private static Hashtable ht_status_comp_time = new Hashtable();
	/**
	 * Directory holding the per-home dump files and the filtered copy that parserXML writes before
	 * parsing.
	 */
	private static String s_tmpDir = EgInstallInfo.getInstallDir()+"/tmp";
	/**
	 * Command runner shared by all instances, created lazily by the constructor or by getMetrics.
	 */
	private static EgUtilities egutil=null;
	private static String s_oraHome=null;
	/**
	 * Prefix that getJmsStoreMetrics cuts from a JMSStoreStats noun name to get the destination
	 * name.
	 */
	private static final String jmsStoreDestination = "Store.destination=";

	/**
	 * Passes the metric names to GenericTest and makes sure the shared command runner exists
	 * before any static method uses it.
	 */
	public EgO9iAS(String[] a_s_metrics){
		super (a_s_metrics);
		fixedTestPeriod = true;
		if(egutil==null)
			egutil = EgUtilities.createInstance();
	}

	/**
	 * Returns the table built by getRequiredMetrics, or null when the dump fails, the file cannot
	 * be parsed or nothing matches. a_s_urlstr is the home directory holding bin/dmstool, and
	 * a_s_port, if not blank, is passed to dmstool as its -address. Synchronizing on the class
	 * makes callers of this method take turns with the shared tmp files and static tables.
	 */
	protected  synchronized static Hashtable getMetrics(String a_s_urlstr, String a_s_comp, String[] a_comp_metrics, long a_ltestperiod, String a_s_port){		
      // Covers a static call that arrives before any instance has been constructed.
      if(egutil==null)
		egutil = EgUtilities.createInstance();

		  Document metricsDoc = null;

		  s_oraHome = a_s_urlstr;
		  // When the last dump is recent enough, createXMLDocument returns true without running
		  // dmstool, and the file from that earlier dump is parsed again.
		  if(!createXMLDocument(s_oraHome,a_ltestperiod,a_s_port) )
		      return null;
          metricsDoc = parseXMLSource(s_oraHome);
          if ( metricsDoc != null ) {
		      Hashtable comp_m = getRequiredMetrics(metricsDoc,s_oraHome,a_s_comp,a_comp_metrics);
			  metricsDoc = null;
			  return comp_m;   
          }
          return null;
	}

/* Returns false if the component status could not be determined or an OHS component is down,
otherwise true.
*/
	private static boolean getStatusInfo(String a_s_home) {

		// A home seen for the first time gets time 0, so the check below forces a dcmctl run.
		if(!ht_status_comp_time.containsKey(a_s_home)) 
			ht_status_comp_time.put(a_s_home,new Long(0));		

		long lct = System.currentTimeMillis();
		// 5*60*1000 ms is five minutes, and between refreshes the cached states are reused. The
		// time is stored only when dcmctl succeeds, so a failed run is retried on the next call.
		if( (lct-((Long)ht_status_comp_time.get(a_s_home)).longValue()) >= 5*60*1000) {
			if(!getCompsStatusUsingTool(a_s_home))
				return false;
			else
				ht_status_comp_time.put(a_s_home,new Long(lct));
		}

		// Every key is scanned and compared ignoring case, so a home given in different letter
		// case still finds its table; if several keys match, the last one enumerated wins.
		Enumeration enum1 = ht_status_comp.keys();
		Hashtable ht_status = null;
		while(enum1.hasMoreElements()) {
			String tmpStr = (String)enum1.nextElement();
			if(tmpStr.equalsIgnoreCase(a_s_home)) 
				ht_status = (Hashtable)ht_status_comp.get(tmpStr);
		}

		// No table means dcmctl has not yet stored states for this home.
		if(ht_status == null)
			return false;

		Enumeration enum2 = ht_status.keys();
		int colon_indx = 0;
		while(enum2.hasMoreElements()) {
			String tmpStr = (String)enum2.nextElement();
			// Only keys ending in ":ohs" are checked, so a down OC4J component does not make this
			// return false. The state comparison ignores case and surrounding spaces.
			if( (colon_indx=tmpStr.lastIndexOf(":")) != -1) {
				if(tmpStr.substring(colon_indx+1).equalsIgnoreCase("ohs")) {
				   String tmpstat = (String)ht_status.get(tmpStr);
				   if(tmpstat.trim().equalsIgnoreCase("down")) { 
                       return false;
				   }
				}
			}
		}
		ht_status = null;
		return true;
	}

	/**
	 * Runs "dcmctl getState -v" under the home and stores the parsed states in ht_status_comp. It
	 * returns false and keeps the previous table if the command yields nothing or a row cannot be
	 * parsed.
	 */
	private static boolean getCompsStatusUsingTool(String a_s_home) {

		boolean b_start = false;
		Hashtable ht_stat = new Hashtable();
		ArrayList al_tmp = null;

		al_tmp = egutil.getExecOutputLines(a_s_home+"/dcm/bin/dcmctl getState -v");

        // The runner's result is read as a pair, with output lines at index 0 and error lines at
        // index 1, the same layout isValidData checks; fewer than two elements counts as failure.
        if(al_tmp==null || al_tmp.size() < 2)
            return false;

        ArrayList al_status = (ArrayList)al_tmp.get(0);
        String tmpStr ="";

		if(al_status==null)
			return false;
		else if(al_status.size()==0)
			return false;


		try {
			// dcmctl prints a fixed-width table; rows after the "=====" line hold component name, type and state
		    for(int i=0; i<al_status.size(); i++) {
		        tmpStr = (String)al_status.get(i);
				if(b_start) {
					// Fixed column slices: characters 4–27 hold the name, 28–41 the type and 42–55
					// the state. A row shorter than 42 characters, or shorter than 56 with an OC4J
					// or OHS type, makes substring throw, and the catch turns that into a false
					// return. Other types are ignored, and the type test ignores case.
					if(tmpStr.substring(28,42).trim().equalsIgnoreCase("oc4j")) {
						String s_comp = tmpStr.substring(4,28).trim();
						String s_state = tmpStr.substring(42,56).trim();
						ht_stat.put(s_comp+":OC4J",s_state);
					}

					if(tmpStr.substring(28,42).trim().equalsIgnoreCase("ohs")) {
						String s_comp = tmpStr.substring(4,28).trim();
						String s_state = tmpStr.substring(42,56).trim();
						ht_stat.put(s_comp+":ohs",s_state);
					}

				}
				// The flag is set after the row is examined, so the separator row itself is never
				// parsed; only the rows after it are.
				if(tmpStr.indexOf("===========") >= 0)
					b_start = true;
		    }
	    } 
		catch(Exception e) {
			System.out.println("Error in dcmctl process"+e);
			return false;
	    }

		// The new table replaces the old one whole, so components no longer listed drop out.
		ht_status_comp.put(a_s_home,ht_stat);

		tmpStr = null;
		al_tmp = null;
		return true;
	}

	/**
	 * Refreshes the home's dump file only when the last successful dump is at least 90% of the
	 * test period old, and returns false only when a due refresh fails. Example: with
	 * a_ltestperiod 300000 and a dump at time T, calls before T+270000 reuse the file and later
	 * calls run dmstool again.
	 */
	private static boolean createXMLDocument(String a_s_home,long a_ltestperiod,String a_port) {
		if(!ht_home_dmsmsr_time.containsKey(a_s_home)) 
			ht_home_dmsmsr_time.put(a_s_home,new Long(0));		

		// if the current time - last time < .9 * test period, don't collect data
		
		long lct = System.currentTimeMillis();
		// The timestamp advances only on success, so a failed dump is retried on the next call
		// instead of a full period later.
		if( (lct-((Long)ht_home_dmsmsr_time.get(a_s_home)).longValue()) >= (0.9 * a_ltestperiod) ) {
			if(!createXMLSource(a_s_home,a_port))
				return false;
			else
				ht_home_dmsmsr_time.put(a_s_home,new Long(lct));
		}
		return true; 
	}

	/**
	 * Copies the pdml blocks of a dmstool XML dump into tmp/metrics_<home>.xml, wrapped in one
	 * ora9iasOC4Jmetrics element so that several blocks share a single root.
	 */
	private static boolean createXMLSource(String a_s_home,String a_port) {
		BufferedWriter bufWr = null;
		PrintWriter pout = null;
		try {
			// Colons, backslashes and slashes become underscores, so a home such as C:\ora/ias
			// maps to metrics_C__ora_ias.xml; parseXMLSource applies the same mapping to find the
			// file.
			String s_fileName = a_s_home.replace(':','_');
			s_fileName = s_fileName.replace('\\','_');
			s_fileName = s_fileName.replace('/','_');
			// The file is truncated when it is opened, before dmstool runs.
			bufWr = new BufferedWriter(new FileWriter(new File(s_tmpDir+"/metrics_"+s_fileName+".xml")));
			pout = new PrintWriter(bufWr);
			
            ArrayList al_tmp = null;
			boolean b_data=false;
			// With a non-blank port the dump is first requested from that address. If that run
			// returns any error line or no output, the plain dump without -address is tried.
			if(a_port != null && a_port.trim().length() > 0) {
				al_tmp = egutil.getExecOutputLines(a_s_home+"/bin/dmstool -dump format=xml -address "+a_port);
				System.out.println("EgO9iAS createXMLSource oraHome:" + a_s_home + " result_al:" + al_tmp + " currentTime:" + new Date());
				if(isValidData(al_tmp)) {
					b_data = true;
				}
			}
			if(!b_data) {
                al_tmp=egutil.getExecOutputLines(a_s_home+"/bin/dmstool -dump format=xml");
				System.out.println("EgO9iAS createXMLSource oraHome1:" + a_s_home + " result_al:" + al_tmp+ " currentTime:" + new Date());
				if(!isValidData(al_tmp)) {
                    return false;
				}
			}

		    // Element 0 of the runner's result holds the output lines, and isValidData has already
		    // checked that it is non-empty.
		    ArrayList al_lines = (ArrayList)al_tmp.get(0);

			pout.println("<ora9iasOC4Jmetrics>");
			boolean b_pdml = false;
			int i_end_tag=0;
			String tmpStr =null;
			for(int i=0; i<al_lines.size(); i++) {
				tmpStr = (String)al_lines.get(i);
				if(tmpStr.indexOf("<pdml") != -1 && tmpStr.indexOf("name=") != -1) { 
					b_pdml = true;
					pout.println(tmpStr);
				}
				if(b_pdml) { 
					for(int j=i+1; j<al_lines.size(); j++) {					
						String tmp = (String)al_lines.get(j);
						if(tmp.indexOf("</pdml>") != -1) { 
							pout.println(tmp);
							i_end_tag = j;
							b_pdml = false;
							break;
						}
						pout.println(tmp);
					}
				}
				// i_end_tag is at least i+1 whenever a closing tag was found, so the jump happens
				// only after a copied block; resetting it lets the next line start fresh.
				if(i_end_tag >= 1) 
					i=i_end_tag;
				i_end_tag=0;
			}

			pout.println("</ora9iasOC4Jmetrics>");	
			pout.flush();
			pout.close();
			pout = null;
			bufWr.close();
			bufWr = null;
			al_lines = null;
			tmpStr = null;
		    System.out.println("XML Data is Created");	    
		}
		catch(Exception e) {
			// On failure both writers are closed quietly, the exception is printed and the method
			// reports false.
			if(pout != null) {
				try { 
					pout.close(); pout = null;
				} catch(Exception e1){}
			}
			if(bufWr != null) {
				try { 
					bufWr.close(); bufWr = null;
				} catch(Exception e2){}
			}
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Runs a command and drains stdout and stderr on separate reader threads while waiting for
	 * exit. Returns the stdout lines, or null when stderr produced any line; if an exception
	 * occurs it returns whatever was collected first, which is null when exec or waitFor failed.
	 */
	private static ArrayList executeWindowsCommand(String command)
	{
		    Process process = null;
			Runtime runtime = Runtime.getRuntime();
			ArrayList alOutputData = null;
			ArrayList alErrorData = null;
			
			try
			{
				process = runtime.exec(command);
				// Reading both streams at once keeps the child process from blocking on a full
				// pipe while waitFor is pending.
				EgStreamReaderThread egStreamInputReaderThread = new EgStreamReaderThread(process.getInputStream());
				EgStreamReaderThread egStreamErrorReaderThread = new EgStreamReaderThread(process.getErrorStream());

				egStreamInputReaderThread.start();
				egStreamErrorReaderThread.start();

				process.waitFor();
				alOutputData = egStreamInputReaderThread.getData();

				alErrorData = egStreamErrorReaderThread.getData();

				if (alErrorData.size() != 0){
					return null;
				}
			}
			catch (Exception e)
			{
				System.out.println("Error in Executing Windows Command:"+e);
				e.printStackTrace();
			}
			finally
			{
				// The process is destroyed in every case, including after a normal exit.
				if (process != null){
					process.destroy();
				}

			}
			return alOutputData;
		
	}
	

	
	/**
	 * Rebuilds the file name that createXMLSource wrote and parses that file. Any failure,
	 * including one from the fallback parse inside parserXML, is printed and turned into null.
	 */
	private static Document parseXMLSource(String a_s_home) {
         try {
			 String s_fileName = a_s_home.replace(':','_');
			 s_fileName = s_fileName.replace('\\','_');
			 s_fileName = s_fileName.replace('/','_');
             Document metricsDoc = parserXML(new File(s_tmpDir+"/metrics_"+s_fileName+".xml"));
			 if ( metricsDoc != null)
				 return metricsDoc;
			return null;	
         } catch(Exception e) {
			 System.out.println("Error in Parsing XML Source:"+e);
			 e.printStackTrace();
		 }			 
         return null;
	}




	/**
	 * Copies the file line by line into tmp/metrics_out.xml, dropping every line that contains
	 * U+FFFD or U+001C, then parses that copy as ISO-8859-1. The copy is read and written with the
	 * platform default charset. If anything fails, the original file is parsed directly, and
	 * exceptions from that second parse propagate to the caller.
	 */
	public static Document parserXML(File f) throws SAXException, IOException, ParserConfigurationException{
		StringBuffer sb =new StringBuffer();
    	try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			FileInputStream fis =new FileInputStream(f);
			InputStreamReader isr =new InputStreamReader(fis);
			BufferedReader in = new BufferedReader(isr);
			String line=null;
			// One fixed name serves every input file, so each call overwrites the previous copy.
			String fileName =s_tmpDir+"/metrics_"+"out.xml";
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName)));
			while((line=in.readLine())!=null){
				// A changed string means the line held one of the stripped characters; the whole
				// line is then skipped instead of keeping the stripped version.
				if(!stripNonValidXMLCharacters(line).equals(line)){
					// lines containing invalid characters are dropped
				}
				else{
				    out.println(line);
					sb.append(line.trim());
				}
			}
			in.close();
			isr.close();
			fis.close();
			out.close();
			DocumentBuilder db = dbf.newDocumentBuilder();
	        InputSource is = new InputSource(new InputStreamReader(new FileInputStream(fileName), "ISO-8859-1"));
			return(db.parse(is));

		}
		catch ( Throwable t ) {
			// Throwable is caught, so even errors from the filtering step fall back to a plain
			// parse of the unfiltered file.
			t.printStackTrace ();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse ( f );
		}
	}

     /**
      * Removes each U+FFFD and U+001C character and keeps all others, and null or empty input
      * gives an empty string. Example: the three characters a, U+001C, b give "ab".
      */
     public static String stripNonValidXMLCharacters(String in) {
		StringBuffer out = new StringBuffer(); 
		char current; // Used to reference the current character.
		
		if (in == null || ("".equals(in))) return ""; // vacancy test.
		for (int i = 0; i < in.length(); i++) {
			current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
			if ((current != '\ufffd') &&
				(current != '\u001c'))
				out.append(current);
			}
		return out.toString();
    } 


	/**
	 * Walks every pdml child of the root and, inside each one, the children of its statistics
	 * element; each child's name attribute together with a_s_comp picks which extractor runs. JVM,
	 * JDBC_Driver and Transaction_Manager results are value lists keyed "pdmlId:instanceName".
	 * JMS, JDBC_ConnectionSource and the two web kinds are keyed "pdmlId:instanceName:subName". An
	 * exception during the walk is printed, and the entries collected so far are kept.
	 */
	private static Hashtable getRequiredMetrics(Document a_doc, String a_s_home, String a_s_comp, String[] a_s_metrics) {
          if(a_doc == null)
			  return null;

		  ArrayList al_comp_metrics = null;
		  Hashtable ht_comps = new Hashtable();
		  Hashtable jvm_instances = new Hashtable();
		  Hashtable ht = null;
		  try {
			 // Takes the document root to be the ora9iasOC4Jmetrics element written by
			 // createXMLSource.
			 NodeList nl_root = a_doc.getElementsByTagName("ora9iasOC4Jmetrics");
			 Node root = nl_root.item(0);
			 DocumentTraversal traversal = (DocumentTraversal)a_doc;
			 // SHOW_ELEMENT makes the walkers skip text and comment nodes, so firstChild and
			 // nextSibling move between elements only.
			 TreeWalker walker = traversal.createTreeWalker(root,NodeFilter.SHOW_ELEMENT, null, false);
			 Node n_oc4j_inst = walker.firstChild();

			 if (n_oc4j_inst != null) {
				do {
					if(((Element)n_oc4j_inst).getTagName().equalsIgnoreCase("pdml")) {
				     String s_id = ((Element)n_oc4j_inst).getAttribute("id");
					 TreeWalker walker1 = traversal.createTreeWalker(n_oc4j_inst,NodeFilter.SHOW_ELEMENT, null, false);
					 Node n_stat = walker1.firstChild();
					 // Advances to the statistics element. If there is none, the walker stays on
					 // the last child element, because a TreeWalker does not move when nextSibling
					 // returns null.
					 while(!((Element)n_stat).getTagName().equalsIgnoreCase("statistics")) {
						 if((n_stat = walker1.nextSibling()) == null)
							 break;
					 }
					 // firstChild from the walker's current node descends into the statistics
					 // element, so the loop below visits its children.
					 Node n_oc4j = walker1.firstChild();
					 String s_oc4j_name = null;
		    		 do{
				        // Each child is tested against every kind. The name is compared ignoring
				        // case for JVM, JDBC, JMS and Transaction_Manager, but must be exactly
				        // "oc4j" for the two web kinds and for the instance name.
				        if (a_s_comp.equalsIgnoreCase("JVM") && ((Element)n_oc4j).getAttribute("name").equalsIgnoreCase("JVM"))
							al_comp_metrics = getJVMMetrics(a_doc,n_oc4j,a_s_metrics);

					    // JDBC_Driver and JDBC_ConnectionSource both read the child named JDBC,
					    // but through different extractors.
					    if (a_s_comp.equalsIgnoreCase("JDBC_Driver")&& ((Element)n_oc4j).getAttribute("name").equalsIgnoreCase("JDBC"))
							al_comp_metrics = getJDBCDriverMetrics(a_doc,n_oc4j,a_s_metrics);

					    if (a_s_comp.equalsIgnoreCase("JDBC_ConnectionSource")&& ((Element)n_oc4j).getAttribute("name").equalsIgnoreCase("JDBC"))
						ht = getCacheMetrics(a_doc,n_oc4j,a_s_metrics);

						if(a_s_comp.equalsIgnoreCase("JMS") && ((Element)n_oc4j).getAttribute("name").equalsIgnoreCase("JMS"))
						{
							ht = getJmsStoreMetrics(a_doc,n_oc4j,a_s_metrics);

						}

						if (a_s_comp.equalsIgnoreCase("Transaction_Manager")&&((Element)n_oc4j).getAttribute("name").equalsIgnoreCase("oc4j"))
							al_comp_metrics = getOC4JTxMetrics(a_doc,n_oc4j,a_s_metrics);

						if (a_s_comp.equalsIgnoreCase("OC4J_WEB_MODULE") && ((Element)n_oc4j).getAttribute("name").equals("oc4j"))
							ht =getWEBModMetrics(a_doc,n_oc4j,a_s_metrics);

						if (a_s_comp.equalsIgnoreCase("OC4J_WEB_CONTEXT") && ((Element)n_oc4j).getAttribute("name").equals("oc4j"))
							ht =getWEBContextMetrics(a_doc,n_oc4j,a_s_metrics);

						// The instance name comes from the oc4j child. If a block has none,
						// s_oc4j_name stays null and the keys below contain "null".
						if(((Element)n_oc4j).getAttribute("name").equals("oc4j"))
							s_oc4j_name = getOC4JName(a_doc,n_oc4j);
					}while((n_oc4j = walker1.nextSibling()) != null);

					// After each pdml block the result is moved into ht_comps and the holder is
					// reset, so a later block without that component does not repeat it. Example:
					// pdml id 3 with instance home gives key "3:home", and a connection source ds
					// in it gives "3:home:ds".
					if (a_s_comp.equalsIgnoreCase("JVM")) {
						if(al_comp_metrics != null) {
							ht_comps.put(s_id+":"+s_oc4j_name,al_comp_metrics);
							al_comp_metrics = null;
							// Instances that have JVM data are recorded so that the status pass
							// below does not add an empty entry for them.
							jvm_instances.put(s_oc4j_name,new String("y"));
						}
					}
					else if (a_s_comp.equalsIgnoreCase("JDBC_Driver")) {
						if(al_comp_metrics != null) {
							ht_comps.put(s_id+":"+s_oc4j_name,al_comp_metrics);
							al_comp_metrics = null;
						}
					}
					else if (a_s_comp.equalsIgnoreCase("Transaction_Manager")) {						
						if(al_comp_metrics != null) {
							ht_comps.put(s_id+":"+s_oc4j_name,al_comp_metrics);
							al_comp_metrics = null;
							}
						}
					else if (a_s_comp.equalsIgnoreCase("JMS")) {
						// JMS values are per-destination name-to-value tables, not lists, so they
						// are read and stored as Hashtables.
						if(ht != null && ht.size() != 0) {
							Enumeration enum_ht = ht.keys();
							while(enum_ht.hasMoreElements()) {
								String tmpStr = (String)enum_ht.nextElement();
								Hashtable ht_tmp = (Hashtable)ht.get(tmpStr);
								ht_comps.put(s_id+":"+s_oc4j_name+":"+tmpStr,ht_tmp);
							}
							ht=null;
						}
					}
					else if (a_s_comp.equalsIgnoreCase("JDBC_ConnectionSource")) {
						if(ht != null && ht.size() != 0) {
							Enumeration enum_ht = ht.keys();
							while(enum_ht.hasMoreElements()) {
								String tmpStr = (String)enum_ht.nextElement();
								ArrayList al_cmp_metric = (ArrayList)ht.get(tmpStr);
								ht_comps.put(s_id+":"+s_oc4j_name+":"+tmpStr,al_cmp_metric);
							}
							ht = null;
						}
					}

					else if (a_s_comp.equalsIgnoreCase("OC4J_WEB_MODULE")) {
						if(ht != null && ht.size() != 0) {
							Enumeration enum_ht = ht.keys();
							while(enum_ht.hasMoreElements()) {
								String tmpStr = (String)enum_ht.nextElement();
								ArrayList al_cmp_metric = (ArrayList)ht.get(tmpStr);
								ht_comps.put(s_id+":"+s_oc4j_name+":"+tmpStr,al_cmp_metric);
							}
							ht = null;
						}
					}
					else if (a_s_comp.equalsIgnoreCase("OC4J_WEB_CONTEXT")) {
						if(ht != null && ht.size() != 0) {
							Enumeration enum_ht = ht.keys();
							while(enum_ht.hasMoreElements()) {
								String tmpStr = (String)enum_ht.nextElement();
								ArrayList al_cmp_metric = (ArrayList)ht.get(tmpStr);
								ht_comps.put(s_id+":"+s_oc4j_name+":"+tmpStr,al_cmp_metric);
							}
							ht = null;
						}
					}
				  }
				} while( (n_oc4j_inst=walker.nextSibling()) != null);
			} // if 
		  }
		  catch(Exception e) {
			e.printStackTrace();
		  }

/* OC4J instances known from the dcmctl status but without JVM data get an empty entry,
so that they are still reported.*/

		  Enumeration enum1 = ht_status_comp.keys();
		  Hashtable ht_status = null;
		  // The home is matched against the cached status keys ignoring case, and nothing is added
		  // if dcmctl has not stored states for it. Example: a status key "home2:OC4J" with no JVM
		  // entry for home2 yields "0000:home2" mapped to an empty list.
		  if (a_s_comp.equalsIgnoreCase("JVM")) {
			  while(enum1.hasMoreElements()) {
				  String tmpStr = (String)enum1.nextElement();
				  if(tmpStr.equalsIgnoreCase(a_s_home)) 
					  ht_status = (Hashtable)ht_status_comp.get(tmpStr);
			  }

			  if(ht_status != null) {
				  Enumeration enum2 = ht_status.keys();
				  String tmpStr = null;
				  int colon_indx = 0;
				  while(enum2.hasMoreElements()) {
					  tmpStr = (String)enum2.nextElement();
					  colon_indx=tmpStr.lastIndexOf(":");
				      // Status keys are built as "name:TYPE", so lastIndexOf splits off the type
				      // even if the name holds a colon; ohs keys fail the type test and are
				      // skipped.
				      if(jvm_instances.get(tmpStr.substring(0,colon_indx)) == null) {
						if(tmpStr.substring(colon_indx+1).equalsIgnoreCase("oc4j")) {
							 ArrayList al_dmy =new ArrayList();
							 ht_comps.put("0000"+":"+tmpStr.substring(0,colon_indx),al_dmy);
						}
				      }
				  }
			  }
		  }
		  // An empty table, which includes a document with no pdml blocks, gives null.
		  if( ht_comps.size()==0 )
                 return null;
          return ht_comps;
    }

	/**
	 * Finds the child named opmnInfo whose type is oc4j_opmn, ignoring case in the type, then
	 * scans that child's children for the one named oc4j_instance.value and returns its text.
	 * Returns null if that metric is absent; an exception from an unexpected layout is printed and
	 * also gives null.
	 */
	private static String getOC4JName(Document a_doc, Node a_node) {

		String s_name=null;
		try {
			DocumentTraversal traversal = (DocumentTraversal)a_doc;
			TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
			Node nStat = walker.firstChild();
			while((!((Element)nStat).getAttribute("name").equals("opmnInfo") || !((Element)nStat).getAttribute("type").equalsIgnoreCase("oc4j_opmn")) ) {
				if((nStat= walker.nextSibling()) == null)
					break;
			}

            // moves the walker onto the children of the opmnInfo node
            nStat = walker.firstChild();
			do {
			   if( ((Element)nStat).getAttribute("name").equals("oc4j_instance.value")) {
				   // childNodes counts text nodes too, so item(1) rather than item(0) is read as
				   // the value element, and its first child is the text that is returned.
				   Node n = ((Element)nStat.getChildNodes().item(1)).getChildNodes().item(0);
				   s_name=n.getNodeValue();
				   n=null;
				   return s_name;
			   }
			}while((nStat = walker.nextSibling()) != null);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return s_name;
	}

/*
Returns an ArrayList with one value per requested metric (0 where not found).
Returns null if no metrics are requested.
 */
	private static ArrayList getJVMMetrics(Document a_doc, Node a_node, String[] a_s_attr) {
        // Requested metric elements under the JVM node are read, and kbytes values are divided by
        // 1024, so 2048 kbytes becomes 2.0. Example: requested names [a, b] with only b = 5
        // present give [0.0, 5.0].
        if (a_doc == null) 
			return null;

		DocumentTraversal traversal = (DocumentTraversal)a_doc;
		TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
        Hashtable ht =new Hashtable();
		Node stat = walker.firstChild();
		double value;
		String metric=null;

		do {		
			// A continue inside a do-while jumps to the while test, so skipped elements still
			// advance the walker.
			if(!((Element)stat).getTagName().equals("metric")) {
				continue;
			}
			else {
				String name=((Element)stat).getAttribute("name");
				// cpuTime.value is never stored, so a request for it always yields 0.
				if(name.equalsIgnoreCase("cpuTime.value")) continue;
				if(!storeMetric(a_s_attr,name)) continue;
				// The value element is read at child index 1, as in getOC4JName. A non-numeric
				// text makes new Double throw; nothing here catches it, so it ends the walk in
				// getRequiredMetrics.
				Node n = ((Element)stat.getChildNodes().item(1)).getChildNodes().item(0);
				metric = n.getNodeValue();
				n = null;
			if (metric !=null) {
				value=(new Double(metric)).doubleValue();
				if(((Element)stat).getAttribute("units").equalsIgnoreCase("kbytes"))
				value=value/1024.0;
				ht.put(name,new Double(value));
			}
		 }
		}while ( (stat=walker.nextSibling() ) != null);
        
		ArrayList aTmp = new ArrayList();
		Double d=null;
		for(int i=0;i<a_s_attr.length;i++) {
			d=(Double)ht.get(a_s_attr[i]);
			if (d==null)
				aTmp.add(new Double(0));
			else
				aTmp.add(d) ;
		}

		stat=null;
		d=null;
		ht=null;
		walker=null;
		traversal=null;
    
		if(aTmp.size()==0)
			return null;
		else
			return aTmp;
	}



	/**
	 * Exact, case-sensitive test of whether a metric name is among the requested names.
	 */
	private static boolean storeMetric(String[] a_s_attr, String a_s_name) {
	   for (int i=0;i<a_s_attr.length;i++) {
		   if (a_s_attr[i].equals(a_s_name))
			return true;
	   }
	   return false;
    }
	/*
	Returns ArrayList, if the transaction manager metrics are found.
	Returns null, if none of them are found.
	*/
	private static ArrayList getOC4JTxMetrics (Document a_doc, Node a_node, String[] a_s_attr)
	{
		// Finds the child named Transaction_Manager whose type is oc4j_txnMgr, then reads its
		// requested metrics without unit conversion. b_found is reused: first it records whether
		// the node was located, then whether the node has any metric element. A node with metric
		// elements yields a full list even if none was requested, all zeros. Exceptions are
		// printed, and whatever was built is returned.
		ArrayList aTmp=null;
		try{
			DocumentTraversal traversal = (DocumentTraversal)a_doc;
			TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
			boolean b_found = false;
			Node nStat = walker.firstChild();
			do {
					if( ((Element)nStat).getAttribute("name").equals("Transaction_Manager"))
						if(((Element)nStat).getAttribute("type").equalsIgnoreCase("oc4j_txnMgr"))
						{
							b_found = true;
							break;
						} 
					} while((nStat = walker.nextSibling()) != null);
				// After break the walker still sits on the Transaction_Manager node, so firstChild
				// descends into it.
				if(b_found)
				{
					Hashtable ht =new Hashtable();
					nStat = walker.firstChild();
					double value;
					String metric=null;
					b_found = false;
					do 
					{		
						if(!((Element)nStat).getTagName().equals("metric")) {
							continue;
						}
						b_found = true;
						String name=((Element)nStat).getAttribute("name");

						if(!storeMetric(a_s_attr,name)) continue;
						Node n = ((Element)nStat.getChildNodes().item(1)).getChildNodes().item(0);
						metric = n.getNodeValue();
						n=null;
						if (metric !=null) {
							value=(new Double(metric)).doubleValue();
							ht.put(name,new Double(value));
						}
				
				}while ( (nStat=walker.nextSibling() ) != null);
				 if(b_found)
				 {
					aTmp = new ArrayList();
					Double d=null;
			
					for(int i=0;i<a_s_attr.length;i++) 
					{
						d=(Double)ht.get(a_s_attr[i]);
						if (d==null)
							aTmp.add(new Double(0));
						else
							aTmp.add(d) ;	
					}
					d=null;
				}
				nStat = null;
				ht = null;
				walker = null;
				traversal = null;
			}  
			else
				return null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return aTmp;
    }

	/**
	 * Scans the JDBC node's children of type JDBC_ConnectionSource or JDBC_Driver and builds an
	 * ordered list for each, converting msecs to seconds, so 2500 msecs becomes 2.5. Each match
	 * replaces aTmp, so only the last matching child in document order is returned; the result is
	 * null when there is no child or no match.
	 */
	private static  ArrayList getJDBCDriverMetrics(Document a_doc, Node a_node, String[] a_s_attr) {
		if (a_doc == null) 
			return null;
		ArrayList aTmp = null;
		DocumentTraversal traversal = (DocumentTraversal)a_doc;
		TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
		Node n_jdbc_chil = walker.firstChild();
		Hashtable ht=null;
		Node stat = null; 
		double value;
		System.out.println("getJDBCDriverMetrics   n_jdbc_chil ==========********>"+n_jdbc_chil);
		if((Element)n_jdbc_chil == null)
		{
			System.out.println("inside getJDBCDriverMetrics  element is null ,so returning  ");
			return null;


		}

		do {
			if(  ((Element)n_jdbc_chil).getAttribute("type").equals("JDBC_ConnectionSource")  ||  ((Element)n_jdbc_chil).getAttribute("type").equals("JDBC_Driver"))
			{
		
				TreeWalker walker1 = traversal.createTreeWalker(n_jdbc_chil,NodeFilter.SHOW_ELEMENT, null, false);
				stat = walker1.firstChild();
				ht =new Hashtable();
				String metric=null;
		
				do {		
					if(!((Element)stat).getTagName().equals("metric")) continue;
					String name=((Element)stat).getAttribute("name");
					if(!storeMetric(a_s_attr,name)) continue;
					
					Node n =((Element)stat.getChildNodes().item(1)).getChildNodes().item(0);
					metric = n.getNodeValue(); 
					n =null;

					if (metric !=null) {
						value=(new Double(metric)).doubleValue();
						if(((Element)stat).getAttribute("units").equalsIgnoreCase("msecs"))
							value=value/1000.0;  //To transform the values from milliseconds to seconds
					
						ht.put(name,new Double(value));
					}
				}while ( (stat=walker1.nextSibling() ) != null);
        
				
			
				aTmp = new ArrayList();
				Double d=null;
			
				for(int i=0;i<a_s_attr.length;i++) {
					d=(Double)ht.get(a_s_attr[i]);
					if (d==null)
						aTmp.add(new Double(0));
					else
						aTmp.add(d);
				}

				d=null;

		
			}
		}while((n_jdbc_chil = walker.nextSibling()) != null);

		stat = null;
		ht = null;
		walker = null;
		traversal = null;
		return aTmp;
	}


	/*
	Returns the Hashtable containing the JMS metrics per store destination.
	If there are no JMS metrics, the Hashtable is empty.
	*/
	private static Hashtable getJmsStoreMetrics (Document a_doc, Node a_node, String[] a_s_attr)
	{
		// Looks inside each JMSDestinationStats noun for JMSStoreStats nouns and builds, per
		// store, a table from requested metric name to value. Values are stored as read, without
		// unit conversion.
		if(a_doc==null)
		{
			return null;
		}
		else
		{
			Hashtable ht = new Hashtable();

			DocumentTraversal traversal = (DocumentTraversal)a_doc;
			TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
			Node nStat = walker.firstChild();
			int len = jmsStoreDestination.length();
			do{
				if( ((Element)nStat).getTagName().equals("noun")) {
					if(((Element)nStat).getAttribute("type").equalsIgnoreCase("JMSDestinationStats")) {
						TreeWalker walker1 = traversal.createTreeWalker(nStat,NodeFilter.SHOW_ELEMENT, null, false);
						Node n_dest_chil = walker1.firstChild();
						do{
							if( ((Element)n_dest_chil).getTagName().equals("noun")) {
								if(((Element)n_dest_chil).getAttribute("type").equalsIgnoreCase("JMSStoreStats")) {
									// The first jmsStoreDestination.length() characters are cut
									// whatever they are, so "Store.destination=q1" gives "q1". A
									// name shorter than the prefix makes substring throw, and that
									// propagates to getRequiredMetrics.
									String destName = ((Element)n_dest_chil).getAttribute("name").substring(len);
									//hashtable containing all the metrics for that destination

									double value;
									String metric = null;
									TreeWalker walker2 = traversal.createTreeWalker(n_dest_chil,NodeFilter.SHOW_ELEMENT, null, false);
									Node nDest =null;
									nDest= walker2.firstChild();
									Hashtable ht_jms_attr =new Hashtable();
									boolean b_found = false;
									do {		
										if(!((Element)nDest).getTagName().equals("metric")) continue;
										b_found = true;
										String jmsattr=((Element)nDest).getAttribute("name");
										if(!storeMetric(a_s_attr,jmsattr)) continue;
										Node n  = ((Element)nDest.getChildNodes().item(1)).getChildNodes().item(0);
										metric = n.getNodeValue();
										n = null;
										if (metric !=null) {
											value=(new Double(metric)).doubleValue();
											ht_jms_attr.put(jmsattr,new Double(value));
										}
									}while ( (nDest=walker2.nextSibling() ) != null);
									// The size test requires at least one requested value to have
									// been read; b_found alone would accept a store whose metrics
									// were all unrequested.
									if(b_found && ht_jms_attr != null && ht_jms_attr.size() > 0 )
									{
										ht.put((destName),(ht_jms_attr));
										ht_jms_attr = null;
									}
								}
							}
						} while((n_dest_chil = walker1.nextSibling()) != null);

						
					}
				}			
			}while ( (nStat = walker.nextSibling() ) != null);	

			nStat=null;
			walker=null;
			traversal=null;
			return ht;

		}
	}
	/*
	Returns a Hashtable of metric lists keyed by connection source name.
	Returns null if the JDBC node has no child elements.
	*/
	private static Hashtable getCacheMetrics(Document a_doc, Node a_node, String[] a_s_attr) {
        // Builds one ordered list per JDBC_ConnectionSource child, keyed by its name attribute,
        // with msecs converted to seconds. A source with no metric element is left out, and of two
        // sources with the same name the later one is kept.
        if (a_doc == null) 
			return null;

		DocumentTraversal traversal = (DocumentTraversal)a_doc;
		TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
        Node stat = null;
		Hashtable result = new Hashtable();
		Hashtable ht=null;
		double value;
		stat = walker.firstChild();
		do{
			System.out.println("inside getCacheMetrics  type =============>  :"+(Element)stat);
			// Only the first element can be null here, because the loop ends when nextSibling
			// returns null.
			if((Element)stat == null)
			{
				System.out.println("inside getCacheMetrics  Element  is null ,so returning ");
				return null;
			}
			else if(((Element)stat).getAttribute("type").equals("JDBC_ConnectionSource"))
			{
				String deststr = "";
				deststr = ((Element)stat).getAttribute("name") ;
				 TreeWalker walker1 = traversal.createTreeWalker(stat,NodeFilter.SHOW_ELEMENT, null, false);
				Node nTmp = walker1.firstChild();
				ht =new Hashtable();
				String metric=null;
				boolean b_found = false;
				do {		
					if(!((Element)nTmp).getTagName().equals("metric")) continue;
					b_found = true;
					String name=((Element)nTmp).getAttribute("name");
					if(!storeMetric(a_s_attr,name)) continue;
					Node n =((Element)nTmp.getChildNodes().item(1)).getChildNodes().item(0);
					metric = n.getNodeValue();
					n = null;
					if (metric !=null) {
						value=(new Double(metric)).doubleValue();
						if(((Element)nTmp).getAttribute("units").equalsIgnoreCase("msecs"))
							value=value/1000.0;  //To transform the values from milliseconds to seconds
					
						ht.put(name,new Double(value));
					}
				}while ( (nTmp=walker1.nextSibling() ) != null);

				if(b_found) {
					ArrayList aTmp = new ArrayList();
					Double d=null;
					for(int i=0;i<a_s_attr.length;i++) {
						d=(Double)ht.get(a_s_attr[i]);
						if (d==null)
							aTmp.add(new Double(0));
						else
							aTmp.add(d) ;	
					}
					d=null;		
					result.put(deststr,aTmp);
					nTmp = null;
		
					// continue goes to the while test, the same as falling through.
					continue;
				}
		
			}
		}while((stat=walker.nextSibling()) != null);
		ht=null;
		stat=null;
		walker=null;
		traversal=null;
	
		return result;
	}

/*
Returns a Hashtable of metric lists keyed by application name.
*/
	private static Hashtable getWEBModMetrics(Document a_doc, Node a_node, String[] a_s_attr) {
        // For each oc4j_ear child, finds its WEBs child of type oc4j_web_module and reads that
        // node's requested metrics into an ordered list keyed by the ear name, with msecs
        // converted to seconds. An ear without WEBs, or whose WEBs has no metric element, is left
        // out.
        if (a_doc == null) 
			return null;

		DocumentTraversal traversal = (DocumentTraversal)a_doc;
		TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
        Hashtable ht = null;
		Node n_jdbc_chil = walker.firstChild();
		Hashtable result = new Hashtable();
		double value;
		do{
			if(((Element)n_jdbc_chil).getAttribute("type").equals("oc4j_ear")) {
				String deststr =  ((Element)n_jdbc_chil).getAttribute("name");
				TreeWalker walker1 = traversal.createTreeWalker(n_jdbc_chil,NodeFilter.SHOW_ELEMENT, null, false);
				Node nTmp = walker1.firstChild();
				boolean b_webs = false;
				do{
					if(((Element)nTmp).getAttribute("name").equals("WEBs") && ((Element)nTmp).getAttribute("type").equals("oc4j_web_module")) {
						b_webs = true;
						break;
					}
				}while((nTmp=walker1.nextSibling()) != null);

				if(b_webs) {
					// After break walker1 sits on the WEBs node, so firstChild reads that node's
					// own children.
					Node stat = walker1.firstChild();
					ht =new Hashtable();
					String metric=null;
					boolean b_found = false;
					do {		
						if(!((Element)stat).getTagName().equals("metric")) continue;
						b_found = true;
						String name=((Element)stat).getAttribute("name");
						if(!storeMetric(a_s_attr,name)) continue;
						Node n = ((Element)stat.getChildNodes().item(1)).getChildNodes().item(0);
						metric = n.getNodeValue();
						n = null;
						if (metric !=null) {
							value=(new Double(metric)).doubleValue();
							if(((Element)stat).getAttribute("units").equalsIgnoreCase("msecs"))
								value=value/1000.0;  //To transform the values from milliseconds to seconds
					
							ht.put(name,new Double(value));
						}
					}while ( (stat=walker1.nextSibling() ) != null);

					if(b_found) {
						ArrayList aTmp = new ArrayList();
						Double d=null;
						for(int i=0;i<a_s_attr.length;i++) {
							d=(Double)ht.get(a_s_attr[i]);
							if (d==null)
								aTmp.add(new Double(0));	
							else
								aTmp.add(d) ;
						}
                        d=null;
						result.put(deststr,aTmp);
						stat = null;
					}
				}
			}
		}while ( (n_jdbc_chil=walker.nextSibling()) != null);
        
		ht=null;
		n_jdbc_chil=null;
		walker=null;
		traversal=null;
    
		return result;
	}

/*
Returns a Hashtable of metric lists keyed by "application:context".
*/
	private static Hashtable getWEBContextMetrics(Document a_doc, Node a_node, String[] a_s_attr) {
        // For each oc4j_ear child, locates WEBs of type oc4j_web_module as getWEBModMetrics does,
        // then reads each oc4j_context noun among its direct children. Each context with any
        // metric element adds a list of requested values with msecs converted to seconds, e.g. key
        // "app:/docs".
        if (a_doc == null) 
			return null;

		DocumentTraversal traversal = (DocumentTraversal)a_doc;
		TreeWalker walker = traversal.createTreeWalker(a_node,NodeFilter.SHOW_ELEMENT, null, false);
        Node stat = null;
		Hashtable result = new Hashtable();
		ArrayList aTmp =null;
		Node webElm = walker.firstChild();
		Node stat1=null;
		
		String inst_name=null;
		do {
			if(((Element)webElm).getAttribute("type").equals("oc4j_ear")) {
				inst_name = ((Element)webElm).getAttribute("name");
				TreeWalker walker1 = traversal.createTreeWalker(webElm,NodeFilter.SHOW_ELEMENT, null, false);
				stat = walker1.firstChild();
				boolean b_found = false;

				do {
					if(((Element)stat).getAttribute("name").equals("WEBs") && ((Element)stat).getAttribute("type").equals("oc4j_web_module")) {
						b_found = true;
						break;
					}
				}while((stat = walker1.nextSibling()) != null);

				if(b_found) {
					stat = walker1.firstChild();
					do{
						if(((Element)stat).getTagName().equals("noun")) {
							if(((Element)stat).getAttribute("type").equalsIgnoreCase("oc4j_context")) {
								String destStr = ((Element)stat).getAttribute("name");
								TreeWalker walker2 = traversal.createTreeWalker(stat,NodeFilter.SHOW_ELEMENT, null, false);
								stat1 = walker2.firstChild();
								Hashtable ht_cont_metr =new Hashtable();
								String metric=null;
								double value;
								boolean b_found1 = false;
								do {		
									if(!((Element)stat1).getTagName().equals("metric")) continue;
									b_found1 = true;
									String name=((Element)stat1).getAttribute("name");
									if(!storeMetric(a_s_attr,name)) continue;
									Node n =  ((Element)stat1.getChildNodes().item(1)).getChildNodes().item(0);
									metric = n.getNodeValue();
									n = null;
									if (metric !=null) {
										value=(new Double(metric)).doubleValue();
										if(((Element)stat1).getAttribute("units").equalsIgnoreCase("msecs"))
											value=value/1000.0;  //To transform the values from milliseconds to seconds
					
										ht_cont_metr.put(name,new Double(value));
									}
								}while ( (stat1=walker2.nextSibling() ) != null);

								if(b_found1) {
									aTmp = new ArrayList();
									Double d=null;
									for(int i=0;i<a_s_attr.length;i++) {
										d=(Double)ht_cont_metr.get(a_s_attr[i]);
										if (d==null)
											aTmp.add(new Double(0));	
										else
											aTmp.add(d) ;
									}

									String tmp = inst_name+":"+(destStr);
									result.put(tmp,aTmp);
									d=null;aTmp=null;walker2=null;
								}
							}
						}
					} while ((stat = walker1.nextSibling()) != null);
				}
			}
		}while((webElm=walker.nextSibling()) != null);
		aTmp=null;
		stat=null;
		stat1 = null;
		walker=null;
		traversal=null;
    
		return result;
	}

/*
Returns true if the command produced output lines and no error lines.
Otherwise returns false.
*/
	private static boolean isValidData(ArrayList al_res) {
		// A single stderr line rejects the result even when output was produced, which makes
		// createXMLSource retry without an address or give up.
		if(al_res == null || al_res.size() < 2)
			return false;

		ArrayList al_data = (ArrayList)al_res.get(0);
		ArrayList al_err  = (ArrayList)al_res.get(1);

		if(al_err != null && al_err.size() > 0)
			return false;

		if(al_data==null)
			return false;
		else if(al_data.size()==0)
			return false;

		return true;
	}

	
}
