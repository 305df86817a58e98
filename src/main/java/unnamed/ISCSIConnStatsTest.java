/*
 * Gathers five iSCSI figures per call from a NetApp system through the ONTAP API: initiator count,
 * total connections, connections without a session, normal sessions and sessions of any other
 * type. computeMeasures opens a server connection and runs three list queries through helpers that
 * share the same error handling. It then closes the connection and unpacks the helpers' results
 * into one measure row. Any figure that could not be read stays at -5. Three boolean flags persist
 * across calls so that each query's license message is logged at most once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaElement;
import netapp.manage.NaServer;

public class ISCSIConnStatsTest extends NAUSDBase {

    /**
     * Matches the five values computeMeasures adds to each row.
     */
    private static final int measureCount=5;
	/**
	 * Each flag starts true and is cleared the first time its query logs the license failure, so
	 * later polls stay quiet; nothing sets it back.
	 */
	private boolean iscsiinit = true;
	private boolean iscsiconn = true;
	private boolean iscisession = true;


	public ISCSIConnStatsTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable userInput) {
        NaServer server;
        ArrayList existingconnection=null;
        ArrayList sessiondetail=null;
        // -5 marks a value as unavailable and survives into the row whenever the matching helper
        // fails or returns an empty list.
        int details=-5;
        int loginlength=-5;
        int unattachedcon=-5;
        int normalcon=-5;
        int othercon=-5;


        // With no connection the poll ends without adding any row.
        if ((server= getConnection())==null) return ;
        loginlength=getLoginDetails(server);
        existingconnection = getExistingDetail(server);
        sessiondetail = getSessionDetail(server);
        // Closed as soon as all three queries have run; the unpacking below uses only the returned
        // lists.
        closeConnection(server);
        // getExistingDetail returns either an empty list or exactly [total, unattached], so a
        // non-empty list always has both indexes.
        if(existingconnection!=null && existingconnection.size()>0){
            details = ((Integer)existingconnection.get(0)).intValue();
            unattachedcon=((Integer)existingconnection.get(1)).intValue();
        }
        if(sessiondetail!=null && sessiondetail.size()>0){
            normalcon = ((Integer)sessiondetail.get(0)).intValue();
            othercon=((Integer)sessiondetail.get(1)).intValue();
        }


        // Row order is fixed: initiators, connections, unattached connections, normal sessions,
        // other sessions.
        ArrayList measures = new ArrayList();
        measures.add(new Double(loginlength));
        measures.add(new Double(details));
        measures.add(new Double(unattachedcon));
        measures.add(new Double(normalcon));
        measures.add(new Double(othercon));
        addNewMeasure(measures);

	}

	/**
	 * Returns the number of children under iscsi-initiator-list-entries, or -5 when the query
	 * fails or reading the reply throws.
	 */
	private int getLoginDetails(NaServer s){
	  int count = -5;

      try{

         // execONTAPIlog hands back either the reply element or the Exception itself instead of
         // throwing, and the instanceof test below tells which.
         Object object =execONTAPIlog(s,new NaElement("iscsi-initiator-list-info"));
    	  Exception e=null;
    	  NaElement output=null;
         if(object instanceof Exception){
               e=(Exception)object;
         }else{
        	 output=(NaElement)object;
         }
        //to do check NaServerException
        if(e!=null){
        	if (e instanceof NaAPIFailedException) {
        	    NaAPIFailedException e1 = (NaAPIFailedException) e;
 			// Errno 13008 is the case this code reports as a missing iSCSI license, logged only
 			// while iscsiinit is still true; other API failures are logged on every call.
 			if (13008 == e1.getErrno()) {
 				if(iscsiinit){
 				  logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException[iscsi-initiator-list-info] This test cannot be monitored without ISCSI License");
 				iscsiinit=false;
 				}
 			} else {
 				logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException API is not Executing"+e1.toString());
 			}
 		} else {
 			logToErrorFile("INFO","ISCSIConnStatsTest","Exception"+e.toString());
 		}
        }else{
        	//get iscsi initiator list entries
        	 NaElement iscsilist = output.getChildByName("iscsi-initiator-list-entries");
             List iscsiList = iscsilist.getChildren();
             //return number of children
             count=iscsiList.size();

        }
      }catch(Exception ex){
         // Also covers a reply without the entries element, which leaves count at -5.
         count=-5;
      }
      return count;
	}

	/**
	 * Builds [connection count, connections whose has-session is "false"], or leaves the list
	 * empty when the query fails.
	 */
	private ArrayList getExistingDetail(NaServer s){
		ArrayList existdetail = new ArrayList();



		  Object object = execONTAPIlog(s,new NaElement("iscsi-connection-list-info"));

		  Exception e=null;
		  NaElement output=null;
		  if(object instanceof Exception){
		        e=(Exception)object;
		  }else{
		 	 output=(NaElement)object;
		  }
		   //to do check NaServerException
		   if(e!=null){
		   	if (e instanceof NaAPIFailedException) {
			    NaAPIFailedException e1 = (NaAPIFailedException) e;
				if (13008 == e1.getErrno()) {
					if(iscsiconn){
					  logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException[iscsi-connection-list-info] This test cannot be monitored without ISCSI License");
					  iscsiconn=false;
					}
				} else {
					logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException API is not Executing"+e1.toString());
				}
			} else {
				logToErrorFile("INFO","ISCSIConnStatsTest","Exception"+e.toString());
			}
		   }else{
		   	//get iscsi connection list entries
	    	 NaElement iscsilist = output.getChildByName("iscsi-connection-list-entries");
	         List iscsiList = iscsilist.getChildren();

	        int unattached=0;
	         Iterator i =iscsiList.iterator();
	           while (i.hasNext()){
	                    NaElement iscsi = (NaElement)i.next();
	                    String connection = iscsi.getChildContent("has-session");
	                    // Example: three entries with has-session true, false, true give [3, 1].
	                    if(connection.equals("false")){
	                        unattached++;
	                    }
	           }
	         int connectioncount=iscsiList.size();
             existdetail.add(new Integer(connectioncount));

	         existdetail.add(new Integer(unattached));

		   }

	  return existdetail;
	}

	/**
	 * Builds [normal sessions, all other sessions], or leaves the list empty when the query fails.
	 */
	private ArrayList getSessionDetail(NaServer s){
		ArrayList sessiondetail = new ArrayList();
		Object object =execONTAPIlog(s,new NaElement("iscsi-session-list-info"));
	    Exception e=null;
	    NaElement output=null;
	    if(object instanceof Exception){
	          e=(Exception)object;
	    }else{
	   	 output=(NaElement)object;
	    }
	   //to do check NaServerException
	   if(e!=null){
	   	if (e instanceof NaAPIFailedException) {
		    NaAPIFailedException e1 = (NaAPIFailedException) e;
			if (13008 == e1.getErrno()) {
				if(iscisession){
					logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException[iscsi-session-list-info] This test cannot be monitored without ISCSI License");
					iscisession=false;
				}
			} else {
				logToErrorFile("INFO","ISCSIConnStatsTest","NaAPIFailedException API is not Executing"+e1.toString());
			}
		} else {
			logToErrorFile("INFO","ISCSIConnStatsTest","Exception"+e.toString());
		}
	   }else{
	    //get iscsi session list entries
        NaElement iscsilist = output.getChildByName("iscsi-session-list-entries");
         List iscsiList = iscsilist.getChildren();
         int normal=0;
         int other=0;
         Iterator i =iscsiList.iterator();
           while (i.hasNext()){
                NaElement iscsi = (NaElement)i.next();
                String session = iscsi.getChildContent("session-type");
                // Any session-type other than "normal" counts as other; for example normal,
                // discovery, normal give [2, 1].
                if(session.equals("normal")){
                normal++;
                }else{
                other++;
                }
           }
           sessiondetail.add(new Integer(normal));

           sessiondetail.add(new Integer(other));


	   }
		return sessiondetail;
	}

    /**
     * Polls every 10,000 ms forever; an exception skips the sleep and the loop starts the next
     * poll at once.
     */
    public static void main(String[] args) {

        ISCSIConnStatsTest test = new ISCSIConnStatsTest(args);
        long sleep=10000;
        while(true){
            try{
            Hashtable table = new Hashtable();
            test.computeMeasures(table);

            Thread.sleep(sleep);
            }catch(Exception e){
                continue;
            }
        }
     }

}
