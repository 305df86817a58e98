package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Collects four space measures per volume (size GB, available GB, used GB, percent used), paging
 * through volume-get-iter like the state test but logging and skipping malformed entries instead
 * of aborting.
 */
class NetCluVolSpceTest extends NAUSDCluBase
{
	ArrayList excludeList = new ArrayList(); // List to store pattern
	private String maxRecords = "10";
	/**
	 * Bytes per GiB; e.g. a size of 2147483648 bytes becomes 2.0.
	 */
	private double byteToGb = 1024 * 1024 * 1024.00;
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss"; //For Tracing

	public NetCluVolSpceTest(String[] args) 
	{
        super(args);
		setMeasureCount(4);//Specify The Number of measurement to compute.

		//Get exclude patterns and records_per_call parameter values from profile
		String excludePatterns = getValueForParam("exclude_volumes");
		String records_per_call = getValueForParam("records_per_call");
		excludeList = new ArrayList();
		if (excludePatterns != null && (!excludePatterns.equalsIgnoreCase("none"))) {
			StringTokenizer st = new StringTokenizer(excludePatterns, ",");
			int cnt = st.countTokens();
			for (int i = 0; i < cnt; i++) {
				String pattern = st.nextToken().trim();
				excludeList.add(pattern);
			}
		}
		// Sent as the max-records text without being parsed.
		if (records_per_call != null && (!records_per_call.equalsIgnoreCase("none"))) {
			this.maxRecords = records_per_call;
		}
		printOut("[Constructor] : excludePatterns : "+excludePatterns);
		printOut("[Constructor] : maxRecords : "+maxRecords);
	}

	public void computeMeasures(Hashtable matrixDefs) 
	{		

		long tstart = System.currentTimeMillis();
		final String methodName = methodNameTemplate("computeMeasures");

		/** NaServer instance for getting connection to filer.  **/
		NaServer conn = null;

		/** NaElement instance for constructing request. **/
		NaElement input = null;

		/** NaElement instance for processing response to the Server.   **/
		NaElement output = null;

		/** The array list stores the Measure Lists.	**/		  
		ArrayList measureList = new ArrayList();

		String sn = null;
		List spaceList = null;
		List idList = null;
		NaElement sie = null;
		NaElement idElem = null;
		String volName = null;
		ArrayList measures = null;
		String svmName = null;//SVM
		String vlsid = "";
		int idx = 0;
		// -5 marks a value the response did not supply; these are reset for every volume.
		double sizeGb = -5;
		double availGb = -5;
		double usedGb = -5;
		double percentUsed = -5;

		// Create a connection to the server 
		try {
			conn = getConnection();
			if (conn==null) {
				closeConnection(conn);				
				String msg=methodName+"Connection is null ,so test returned ";
				putErrorMessageToLogfile(msg);
				printOut(msg);
				return;
			}
		}catch(Exception ex) {
			String msg=methodName+" error occured while connecting ";
			putErrorMessageToLogfile(msg);
			printOut("Error : "+msg);
			printOutStackTrace(msg,ex);			
		}

		try{	
			// Define  the new API to be executed
			input = new NaElement("volume-get-iter");

			/** Stores the no of records fetched.  **/
			int  noOfRecords  = 0;
			/** Stores the next tag value for the next API call. **/
			String nextTagCnt ="";			
			/*
			 * This loop validates end of all records for API is completed or not.
			 *
			 */
			while (nextTagCnt!=null) {
				input = new NaElement("volume-get-iter");
				input.addNewChild("max-records",this.maxRecords);
				if (!nextTagCnt.equals("")) 
					input.addNewChild("tag", nextTagCnt);
				
				//Execute the API and retrieve the output element
				output = execONTAPI(conn,input);				
				if (output == null) {
					closeConnection(conn);
					printOut(methodName+"DEBUG :  output is null,so test return ");					
					return;
				}

				// Retrieve the number of records from output element.
				noOfRecords  = output.getChildIntValue("num-records", 0);
				nextTagCnt = output.getChildContent("next-tag");				
				// Zero records ends paging even when a next-tag is present.
				if (noOfRecords > 0 ) {
					//  Iterate  the Volume List
					List volObjElems  = null;
					// A missing attributes-list is logged here and handled by the empty-list
					// branch, so paging continues with the next tag.
					try {
						volObjElems  = output.getChildByName("attributes-list").getChildren();		
					}catch (Exception ex) {
						printOutStackTrace(methodName+"Exception while iterate attributes-list from outElem,",ex);						
					}
					
					NaElement volStateElem = null;

					if (volObjElems !=null && !volObjElems.isEmpty() && volObjElems.size() != 0) {
						Iterator volObjIterator = volObjElems.iterator();
						while (volObjIterator.hasNext()) {							
							volStateElem = (NaElement) volObjIterator.next();

							if (volStateElem == null)	{								
								printOut(methodName+"WARNING: volStateElem is null  ,so continuing ");
								continue;
							} 
							
							spaceList = null;
							try {
								spaceList = volStateElem.getChildByName("volume-space-attributes").getChildren();	
							}catch (Exception ex) {
								printOutStackTrace(methodName+"Exception while iterate volume-space-attributes from volStateElem",ex);									
							}

							idList = null;
							try {
								idList = volStateElem.getChildByName("volume-id-attributes").getChildren();	
							}catch (Exception ex) {
								printOutStackTrace(methodName+"Exception while iterate volume-id-attributes from volStateElem",ex);									
							}
							volName = ""; 
							svmName="";
							sizeGb = -5;
							availGb = -5;
							usedGb = -5;
							percentUsed = -5; 
							vlsid = "";
							idx = 0;
							
							// A volume needs both space and id attributes; otherwise it is logged
							// and skipped.
							if (spaceList != null && !spaceList.isEmpty() && spaceList.size() != 0) {
								//Processing space information from spaceList and get counter sizeGb , availGb and percentUsed
								if (idList != null && !idList.isEmpty() && idList.size() != 0) {
									Iterator iterd = idList.iterator();
									while (iterd.hasNext()) {
											idElem = ((NaElement)iterd.next());
											sn = idElem.getName();
											if (sn.equalsIgnoreCase("owning-vserver-name")) {
												svmName = idElem.getContent();													
											}else if (sn.equalsIgnoreCase("name")) {											
												volName = idElem.getContent();											
											}										
									} 
								
									// A name element with no content yields null and skips the
									// volume; if there is no name element at all, volName stays
									// "".
									if (volName==null) continue;
									String vserVolName="";
									String tv = "";
									if (svmName != null && svmName.trim().length()>0) {
										tv= svmName.trim();
										vserVolName = tv+"/"+volName;
									}else
										vserVolName = volName;
									
									//checking vserName/vlName with cdot vserVol exclusion list
									boolean isExc = false;
									// The first pattern matching "svm/volume" excludes the volume.
									if (excludeList!=null && excludeList.size()>0) {
										for (int i=0; i < excludeList.size(); i++) {
												isExc = isMatch(vserVolName, (String)excludeList.get(i));									    	
												if (isExc) break;
										}
									}
					
									if (isExc) continue;
			
									Iterator spiter = spaceList.iterator();
									while (spiter.hasNext()) {
											sie = (NaElement)spiter.next();
											sn = sie.getName();
											if(sn.equalsIgnoreCase("percentage-size-used")) {
												String sv=sie.getContent();
												if (sv != null) percentUsed = stringtoDouble(sv);
											}else if(sn.equalsIgnoreCase("size")) {
												String sv=sie.getContent();
												if (sv != null) sizeGb = stringtoDouble(sv)/byteToGb;												
												
											}else if(sn.equalsIgnoreCase("size-available")) {	
													String sv=sie.getContent();
													if (sv != null) availGb = stringtoDouble(sv)/byteToGb;													
											}
									}
									// Derived even when a side is missing: with size 10 and
									// available unset (-5) the result is 15, and if both are
									// missing it is 0.
									usedGb = sizeGb - availGb;
									measures = new ArrayList();//				
									measures.add(new Double(sizeGb));
									measures.add(new Double(availGb));
									measures.add(new Double(usedGb));						
									measures.add(new Double(percentUsed));
			
									addNewMeasure(vserVolName,measures);

									//Tracing
									printOut(methodName + " Info :"+vserVolName+",  MeasureList :"+measures);
								}else {
									printOut(methodName+"WARNING:  nameList  is null,so continuing ");
								}
							}else {
							  printOut(methodName+"WARNING:  spaceList  is null,so continuing ");
							  continue;
						    }
						}//end of volume object of volume-get-iter response 
					}else { 
						printOut(methodName+"WARNING:  children List  is null ,so continuing ");						
					}
				}else {
					printOut(methodName+"DEBUG: noOfRecords is zero and loop break ");
					break;
				}
			}//end of while
		}catch(Exception ex){
			putErrorMessageToLogfile(methodName+"Error occured");
			printOut(methodName+"Error : error occured");
			printOutStackTrace(methodName+"Error : error occured",ex);						
		}

		// Close the connection call the base class method so actually close the server connection
		closeConnection(conn);

		//Tracing
		long tend = System.currentTimeMillis();
		// Elapsed time is measured from startTime, not the local tstart taken at entry.
		printOut(methodName+"Total time tooks to complete the computeMeasure method :"+(tend-startTime)+" milliseconds ");
	}

	public static void main(String[] args)
	{
		Hashtable matrixDefs = new Hashtable();
		NetCluVolSpceTest obj = new NetCluVolSpceTest(args);
		obj.computeMeasures(matrixDefs);
	}

	/**
	 * SimpleDateFormat is not thread-safe; this shared static instance is used by every printOut
	 * call.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(EG_TIME_FORMAT);

	/**
	 * Make template for printout and logging
	 * @param str (String)
	 * @return  Method template (String) 
	 */
	protected String methodNameTemplate(String str){
		StringBuffer buf = new StringBuffer();
		buf.append("[").append(str).append("] :");
		return buf.toString();
	}

	/**
	* Print out to gather logs.
	* @param msg (String)
	* @param stdoutLogger (boolean)
	*/
	public void printOut(String msg ,boolean stdoutLogger ){
		// Output is written only when stdoutLogger is true; the single-argument overload always
		// passes true.
		if (stdoutLogger) {
			StringBuffer buf = new StringBuffer();
			buf.append(" >> [ ").append(targetHost).append(" ] : ");
			buf.append("[ ").append(reportingName).append(" ] : ");
			buf.append("[ ").append(entity).append(" ] : ");
			buf.append("[ ").append(MY_SDF.format(new Date())).append(" ] : >> ");
			buf.append(msg);
			System.out.println(buf.toString());
		}
	}

	/**
	* Print out to gather logs.
	* @param msg (String)
	*/
	public void printOut(String msg){
		printOut(msg,true);//true :  print to stdout
	}

	/**
	* Write out error messages 
	* @param errMsg (String)
	*/
	public void putErrorMessageToLogfile(String errMsg){
		StringBuffer buf = new StringBuffer();
		buf.append(targetHost).append(" : ");
		buf.append(reportingName).append(" : ");
		buf.append(entity);
		logToErrorFile("ERROR :", buf.toString(), errMsg);
	}

	/**
	* Write out Information messages 
	* @param infMsg (String)
	*/
	public void putInfoMessageToLogfile(String infMsg){
		StringBuffer buf = new StringBuffer();
		buf.append(targetHost).append(" : ");
		buf.append(reportingName).append(" : ");
		buf.append(entity);
		logToErrorFile("INFO :", buf.toString(), infMsg);
	}

	/**
	* Write out Warning messages 
	* @param warnMsg (String)
	*/
	public void putWarningMessageToLogfile(String warnMsg){
		StringBuffer buf = new StringBuffer();
		buf.append(targetHost).append(" : ");
		buf.append(reportingName).append(" : ");
		buf.append(entity);
		logToErrorFile("WARNING :", buf.toString(), warnMsg);
	}

	/**
	 * printOut stack trace message
	 * @param	dispMsg 	display message
	 * @param	exception	Exception
	 */
	public void printOutStackTrace(String dispMsg,Exception exception) {
		StringBuffer buf = new StringBuffer();
		buf.append("[StackTrace] :").append(dispMsg).append(" :");
		String stackMsg = null;
		StringWriter sw = null;

		try {
			sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			exception.printStackTrace(pw);
			stackMsg = sw.toString();
			pw.close();
			pw = null;
		}catch(Exception e) {
			stackMsg = exception.toString();
		}

		buf.append(stackMsg);
		printOut(buf.toString());
		putErrorMessageToLogfile(buf.toString());
	}

}
