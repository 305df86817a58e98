/*
 * Writes the ip and port recorded for one cluster by CpsClstrStatusTest and then uploads the
 * measurement. Cluster_load_dd looks the cluster up in that test's ddClusterCfg, adds one
 * ip-separator-port line when both values exist, and calls uploadResults whenever nothing before
 * it throws.
 */
package unnamed;

import java.util.Hashtable;

public class CpsClstrStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
    private CpsClstrStatusTest disc = null;
    String debugFlag="";
    boolean debug = false;
    public CpsClstrStatusTest_DD(String args)
    {
        super(  args );
    }
    public void Cluster_load_dd( String methodName,String measureName , String targetHost, String  reportingName, String  portNo, String siteName,   String info,  String msmtHost , String msmtTime , String state, EgTest ctest )
    {
    	try{       
    		
    		
    		// A test object that is not a CpsClstrStatusTest throws here and is only logged, with
    		// nothing uploaded.
    		CpsClstrStatusTest iCtest = ( CpsClstrStatusTest )ctest;
    		// The first character of info is dropped and the rest is used as the cluster label to
    		// look up. An empty info throws here.
    		String temp = info.substring(1,info.length());
    		Hashtable cFg = iCtest.ddClusterCfg;
    		
    		if(cFg!=null){
    			
    			Hashtable mcfg = (Hashtable)cFg.get(temp);
    			
    			if (mcfg!=null){
    				
    				String iP = (String)mcfg.get("ip");
    				String pP  = (String)mcfg.get("port");
    				
    				if(iP !=null && pP!=null)
    					addLine(iP+fieldSep+pP);
    				
    				
    			}
    			
    		}
    		
    		// The upload runs even when no config line was added, e.g. for a label with no
    		// ddClusterCfg entry.
    		uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
    		
    		if (uploadStatus )
    			return;
    		else 
    		{
    			return ;
    		}
    	}
    	catch ( Exception e )
    	{
    		logToErrorFile( "Error", "CpsClstrStatusTest_DD.Server_load_dd-->"+e.toString() );
    	}
    }
  
}
