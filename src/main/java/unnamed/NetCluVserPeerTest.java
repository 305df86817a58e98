/*
 * Pages through the cluster's vserver-peer-get-iter API and records one numeric state measure per
 * peer vserver. computeMeasures gets a connection from the base class, then requests 10 records
 * per call, sending back each response's next-tag, until no tag is returned, a page is empty or
 * the call fails. Each peer's state string becomes a code passed to addNewMeasure under the peer's
 * vserver name, and the connection is closed before each return.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaElement;
import netapp.manage.NaServer;

class NetCluVserPeerTest extends NAUSDCluBase
{
	/**
	 * Cleared after the first 13005 failure is logged, so that message reaches the error file at
	 * most once per instance.
	 */
	private boolean isFirstTime=true;
	
	public NetCluVserPeerTest(String[] args) {
        super(args);
		setMeasureCount(1);//Specify The Number of measurement to compute.
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable matrixDefs) {		
		/** NaServer instance for getting connection to filer.  **/
		NaServer conn = null;
		ArrayList measureList = new ArrayList();
		try {
			conn = getConnection();
			if (conn==null) {
				closeConnection(conn);
				logToErrorFile("Error :", "NetCluVserPeerTest ", "Connection is null");				
				printOut("Error","NetCluVserPeerTest Connection is null ");				
				return;
			}
		} catch(Exception ex) {
			// If connecting throws, the method logs it and goes on with conn still null.
			logToErrorFile("Error :", "NetCluVserPeerTest error occured while connecting ", ex.toString());			
			printOut("Error","NetCluVserPeerTest error occured while connecting :"+ex.toString());
			ex.printStackTrace();
		}

		NaElement exmElem = null;

		try {				
			exmElem = new NaElement("vserver-peer-get-iter");
			Object output = null;
			Object  noOfRecords = null;
			String nextTagCnt ="";
		
			// An empty string marks the first page, which is sent without a tag.
			while (nextTagCnt!=null) {
				exmElem = new NaElement("vserver-peer-get-iter"); 
				exmElem.addNewChild("max-records","10");
				// Only the tag line depends on this check; execONTAPIlog runs on every pass and
				// returns either the response element or the exception raised.
				if (!nextTagCnt.equals("")) 
					exmElem.addNewChild("tag", nextTagCnt);
					//Execute the API and retrieve the output element
					output = execONTAPIlog(conn,exmElem);
					NaElement  outElem = null;
					if (output instanceof Exception ){
						// With the tag null, each continue below ends the loop, since the while
						// condition is tested next.
						nextTagCnt = null;
						if(output instanceof NaAPIFailedException) {
							NaAPIFailedException n = (NaAPIFailedException) output;
							if (13005 == n.getErrno()) {
								if(isFirstTime){
									logToErrorFile("INFO", "NetCluVserPeerTest", "netapp.manage.NaAPIFailedException: Unable to find API: vserver-peer-get-iter ");
									isFirstTime=false;
								}
								continue;
							}
							else 
								logToErrorFile("INFO", "NetCluVserPeerTest", "NaAPIFailedException API is not Executing"+n.toString());
						}else
							logToErrorFile("INFO", "NetCluVserPeerTest", "Exception"+output.toString());					

						continue;
					}else {
						outElem = (NaElement)output;
					}

					if (outElem == null) {
						closeConnection(conn);
						printOut("DEBUG","NetCluVserPeerTest output is null ");
						return;						
					}
					// A missing num-records reads as 0; the int is boxed here and unboxed by the
					// cast below.
					noOfRecords  = outElem.getChildIntValue("num-records",0);					
					nextTagCnt = outElem.getChildContent("next-tag");	

					if (((Integer)noOfRecords).intValue() > 0 ) {										
						List vserverPeers = outElem.getChildByName("attributes-list").getChildren();
						ArrayList aList = null;
						Iterator vsIter = vserverPeers.iterator();
						while (vsIter.hasNext()) {
							NaElement ctx = (NaElement)vsIter.next();
							String peerVserver = ctx.getChildContent("peer-vserver");													
							String peerState = ctx.getChildContent("peer-state");
							System.out.println("peerVserver:"+peerVserver+" state:"+peerState);
							// A peer lacking either child gets no measure.
							if (peerVserver != null && peerState != null) {
								aList = new ArrayList();
								// For example, a suspended peer gets [6.0]; a state outside these
								// seven leaves aList empty, yet it is still added.
								if (peerState.equals("peered")) {
									aList.add(new Double(1));
								} else if (peerState.equals("pending")) {
									aList.add(new Double(2));
								} else if (peerState.equals("initializing")) {
									aList.add(new Double(3));
								} else 	if (peerState.equals("initiated")) {
									aList.add(new Double(4));
								} else 	if (peerState.equals("deleted")) {
									aList.add(new Double(5));
								} else 	if (peerState.equals("suspended")) {
									aList.add(new Double(6));
								} else 	if (peerState.equals("rejected")) {
									aList.add(new Double(7));
								}
								addNewMeasure(peerVserver,aList);
							}
						}//end of while															
					} else {
						printOut("DEBUG","NetCluVserPeerTest noOfRecords is zero ");
						// An empty page stops paging even if a next-tag came back.
						break;
					}
			}//end of while loop	
		}catch(Exception ex) {
			logToErrorFile("Error :", "NetCluVserPeerTest error occured while connecting ", ex.toString());			
			printOut("Error","NetCluVserPeerTest error occured while connecting :"+ex.toString());
			ex.printStackTrace();
		}

		closeConnection(conn);			
	}

	/**
	 * computeMeasures does not read the empty table passed here.
	 */
	public static void main(String[] args){
		Hashtable matrixDefs = new Hashtable();
		NetCluVserPeerTest obj = new NetCluVserPeerTest(args);			
		obj.computeMeasures(matrixDefs);
	}
}
