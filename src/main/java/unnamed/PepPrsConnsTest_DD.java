/*
 * Turns the connection detail lines gathered by PepPrsConnsTest into detail rows and uploads them.
 * No_of_conns_dd adds each non-empty line from the test's orginDDArray with addLine, then calls
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class PepPrsConnsTest_DD extends EgTest_DD 
{
	
	boolean uploadStatus = false;
	private PepPrsConnsTest obj = null;
	public PepPrsConnsTest_DD(String var_instanceName) {
		super(var_instanceName);
	}

	public void No_of_conns_dd(String var_sessionKey, String var_agentName, String var_hostN, String var_aliasN, String var_FQDN, String var_instanace,String var_scriptN, String var_tester, String var_logFile, EgTest obj){

		try{
			
			// If obj is not a PepPrsConnsTest, the cast throws before any line is added; the error
			// is logged here and the upload below still runs.
			PepPrsConnsTest_DD.this.obj = (PepPrsConnsTest)obj;
			ArrayList orgDD = PepPrsConnsTest_DD.this.obj.orginDDArray;
			if(orgDD != null && orgDD.size() > 0){

				for(int i=0;i<orgDD.size();i++){
					
					String getLine = (String) orgDD.get(i);
					System.out.println("[PepPrsConnsTest_DD] No_of_conns_dd for Originator getLine :"+getLine);
					if(getLine!=null && getLine.length()>0){
						addLine(getLine);
					}

				}
				
			}


			}catch(Exception e){
				logToErrorFile( "Error", "ConnectionTest_DD" + e.toString() );
				System.out.println("[PepPrsConnsTest_DD] Orginator Exception:"+e.toString());
				e.printStackTrace();
				
		}

		// Runs whether or not any lines were added above.
		try{
		uploadStatus = uploadResults(var_sessionKey, var_agentName, var_hostN, var_aliasN, var_FQDN, var_instanace, var_scriptN, var_tester, var_logFile);
		System.out.println("PepPrsConnsTest_DD uploadStatus:"+uploadStatus);
		if(uploadStatus){
		}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
			

		}
	}

}
