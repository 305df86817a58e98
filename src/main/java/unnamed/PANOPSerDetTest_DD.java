/*
 * Builds one detail row from the first eight entries of OPServerDet_DD, held by the
 * PANOPSerDetTest passed in, and then uploads whatever lines were added. Building the row and
 * uploading sit in separate try blocks, so a failure while building still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;

public class PANOPSerDetTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public PANOPSerDetTest_DD(String egFilesHomeDir){
		super(egFilesHomeDir);
	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
	
		    	Object paramsObj = null;
		    	String option = info;
		    	ArrayList opsDet = null;
		    	String row = null;
		       	try{
		       		
			    	opsDet = ((PANOPSerDetTest)egTest).OPServerDet_DD;

			    	// With fewer than eight entries no row is added, though the upload below still
			    	// runs; entries past the eighth are ignored.
			    	if(opsDet != null && opsDet.size() >= 8){

			    		Object p0 = null;
			    		Object p1 = null;
			    		Object p2 = null;
			    		Object p3 = null;
			    		Object p4 = null;
			    		Object p5 = null;
			    		Object p6 = null;
			    		Object p7 = null;

						p0 = opsDet.get(0);
						p1 = opsDet.get(1);
						p2 = opsDet.get(2);
						p3 = opsDet.get(3);
						p4 = opsDet.get(4);
						p5 = opsDet.get(5);
						p6 = opsDet.get(6);
						p7 = opsDet.get(7);

						// Each element is cast to String, so a non-String entry throws here; the
						// exception is caught below and no row is added.
						row = (String)p0+fieldSep+(String)p1+fieldSep+(String)p2+fieldSep+(String)p3+fieldSep+(String)p4+fieldSep+(String)p5+fieldSep+(String)p6+fieldSep+(String)p7;
						addLine(row);
					}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}

		   	try{
		    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		    	if(uploadStatus == false){
		    // nothing more is done here on failure
		    	}

		    	}catch(Exception e){
		    	logToErrorFile("Error","Exception while uploading");return;
		    }	
	}

}
