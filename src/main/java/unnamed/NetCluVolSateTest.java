package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Collects five state measures per volume, keyed by "svm/volume" (or the bare volume name when no
 * owning SVM is reported), paging through volume-get-iter until the response carries no next-tag.
 */
class NetCluVolSateTest extends NAUSDCluBase
{

	ArrayList excludeList = new ArrayList(); // List to store pattern
	private String maxRecords = "10";

	/**
	 * Constructor function
	 * setMeasureCount(5), Specify The Number of measurement to compute.
	 * get the exclude patterns and record_per_call parameters  values from profile
	 */
	public NetCluVolSateTest(String[] args) {
		super(args);
		setMeasureCount(5);//Specify The Number of measurement to compute.

		//Get exclude patterns and records_per_call parameter values from profile
		String excludePatterns = getValueForParam("exclude_volumes");
		String records_per_call = getValueForParam("records_per_call");

		excludeList = new ArrayList();
		// Comma-separated patterns are trimmed; a missing parameter or the word "none" (any case)
		// leaves the list empty so no volume is excluded.
		if (excludePatterns != null && (!excludePatterns.equalsIgnoreCase("none"))) {
			StringTokenizer st = new StringTokenizer(excludePatterns, ",");
			int cnt = st.countTokens();
			for (int i = 0; i < cnt; i++) {
				String pattern = st.nextToken().trim();
				excludeList.add(pattern);
			}
		}
		// Kept as text and sent unchanged as max-records; it is never parsed as a number here.
		if (records_per_call != null && (!records_per_call.equalsIgnoreCase("none")))
			this.maxRecords = records_per_call;
	}

	/* 
	 * In this method, do compute the Measure List of the Test.
	 */
	public void computeMeasures(Hashtable matrixDefs){

		/** NaServer instance for getting connection to filer.	**/
		NaServer conn = null;

		/** NaElement instance for constructing request.	**/
		NaElement input = null;			

		/** NaElement instance for processing response to the Server.	**/
		NaElement output = null;

		/** This array list stores the Measure Lists.	**/
		ArrayList measureList = new ArrayList();

		String sn = null;
		List stateList = null;
		List idList = null;
		NaElement idElem = null;
		NaElement ismElem = null;
		String vserVolName = null;
		String volName = null;			
		String svmName = null;  //SVM	
		ArrayList aList = null;
		int idx = 0;

		//Create a connection to the server 
		try {
			conn = getConnection();
			if (conn==null) {
				closeConnection(conn);
				logToErrorFile("Error :", "NetCluVolSateTest ", "Connection is null");
				printOut("Error","NetCluVolSateTest Connection is null" );
				return;
			}
		}catch(Exception ex) {
			logToErrorFile("Error :", "NetCluVolSateTest error occured while connecting ", ex.toString());
			printOut("Error","NetCluVolSateTest error occured while connecting:"+ex.toString());
			ex.printStackTrace();
		}

		try{

			// Define  the new API to be executed
			input = new NaElement("volume-get-iter");

			int  noOfRecords = 0;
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

				// A null response closes the connection and returns, so volumes already added stay
				// but later pages are skipped.
				if (output == null) {
					//output is null , close the connection and return
					closeConnection(conn);				
					printOut("DEBUG","NetCluVolSateTest output is null");
					return ;
				}

				// Retrieve the number of records from output element. 
				noOfRecords  = output.getChildIntValue("num-records", 0);	
				nextTagCnt = output.getChildContent("next-tag");
				// A page reporting zero records breaks out of the loop even if a next-tag was
				// returned.
				if (noOfRecords > 0 ) {
					//  Iterate  the Volume List
					List vols = output.getChildByName("attributes-list").getChildren();
					Iterator iter = vols.iterator();
					NaElement volStateElem = null;
					while (iter.hasNext()) {
						volStateElem = (NaElement) iter.next();
						stateList = volStateElem.getChildByName("volume-state-attributes").getChildren();
						idList = volStateElem.getChildByName("volume-id-attributes").getChildren();  
						idx = 0;
						vserVolName = "";				
						volName = "";	
						svmName = "";
						aList = new ArrayList();
						// Each of the five slots starts at -5, so an attribute the response omits
						// is reported as -5. Order: 0 state, 1 inconsistent, 2 invalid, 3
						// unrecoverable, 4 nvfailed.
						aList.add(new Double(-5));
						aList.add(new Double(-5));
						aList.add(new Double(-5));
						aList.add(new Double(-5));
						aList.add(new Double(-5));
						Iterator iterd = idList.iterator();
						while (iterd.hasNext()) {
							idElem = (NaElement)iterd.next();							
							sn = idElem.getName();
							if (sn.equalsIgnoreCase("owning-vserver-name")) {
								svmName = idElem.getContent();								
							} else if (sn.equalsIgnoreCase("name")) {								
								volName = idElem.getContent();								
							}								
						}
						// volName starts as "" and turns null only when the name element exists
						// with no content.
						if (volName==null) continue;	
						if (svmName != null && svmName.trim().length()>0) {
										svmName = svmName.trim();
										vserVolName = svmName+"/"+volName;
									}else
										vserVolName = volName;

						//check vserver volume  patterns  with  excludeList  and  each vserver volume name contain pattern of the  list so  continue  to  othe  vserver volume name	
						boolean isExc = false;
						// The first matching pattern excludes the volume; patterns are tested
						// against the combined "svm/volume" name.
						if (excludeList!=null && excludeList.size()>0) {
							for (int i=0; i < excludeList.size(); i++) {
								isExc = isMatch(vserVolName, (String)excludeList.get(i));
								if (isExc) break;
							}
						}

						if (isExc) continue;
						ismElem = null;
						Iterator volStateIter = stateList.iterator();
						while (volStateIter.hasNext()) {
							ismElem = (NaElement)volStateIter.next();
							sn = ismElem.getName();
							String temp1  = "";
							String temp2  = "";
							// temp1 is reset for every child, so the state mapping below only runs
							// on the "state" element.
							if(sn.equalsIgnoreCase("state")) {
								temp1= ismElem.getContent();
							}else if(sn.equalsIgnoreCase("is-inconsistent")) {
								String tmp = ismElem.getContent();
								if (tmp.equalsIgnoreCase("true"))
									aList.set(1, new Double(1));
								else
									aList.set(1, new Double(0));

							}else if(sn.equalsIgnoreCase("is-invalid")) {
								String tmp = ismElem.getContent();
								if (tmp.equalsIgnoreCase("true"))
									aList.set(2, new Double(1));
								else
									aList.set(2, new Double(0));

							}else if(sn.equalsIgnoreCase("is-unrecoverable")) {
								String tmp = ismElem.getContent();
								if (tmp.equalsIgnoreCase("true"))
									aList.set(3, new Double(1));
								else
									aList.set(3, new Double(0));

							}else if(sn.equalsIgnoreCase("in-nvfailed-state")) {
								String tmp = ismElem.getContent();
								if (tmp.equalsIgnoreCase("true"))
									aList.set(4, new Double(1));
								else
									aList.set(4, new Double(0));
							}
							if (!temp1.equals("")) {
								// Mapping: online 0, mixed 1, restricted 2, offline 3; any other
								// state string keeps -5.
								if (temp1.equalsIgnoreCase("offline")) {
									aList.set(0, new Double(3));
								} else if (temp1.equalsIgnoreCase("mixed")) {
									aList.set(0, new Double(1));
								} else if (temp1.equalsIgnoreCase("restricted")) {
									aList.set(0, new Double(2));
								} else if (temp1.equalsIgnoreCase("online")) {
									aList.set(0, new Double(0));
								}
							}
						}
						addNewMeasure(vserVolName,aList);	
					}//end of while
				}//end of if
				else {
					printOut("DEBUG", "NetCluVolSateTest noOfRecords is zero");
					break;
				} 
			}
		}catch(Exception ex){
			logToErrorFile("Error :", "NetCluVolSateTest error occured in computeMeasure ",	ex.toString());
			printOut("Error","NetCluVolSateTest error occured in computeMeasure:" + ex.toString());
			ex.printStackTrace();
		}

		closeConnection(conn);
	}

	public static void main(String[] args){
		Hashtable matrixDefs = new Hashtable();
		NetCluVolSateTest obj = new NetCluVolSateTest(args);			
		obj.computeMeasures(matrixDefs);
	}
}
