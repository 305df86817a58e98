/*
 * Moves per-mailbox detail rows that an EXOMailBoxTest has gathered in its ddmap (string keys
 * mapped to ArrayLists of text lines) into the upload path of EgTest_DD. Each public handler gets
 * the same measurement context, casts the test it is given, takes one keyed list from ddmap and
 * passes it to the shared private upload. upload queues every usable line with addLine and then
 * makes a single uploadResults call. The outcome of the latest upload is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class EXOMailBoxTest_DD extends EgTest_DD {

	    /**
	     * Holds the result of the most recent uploadResults call made by upload. If that call
	     * throws, the field keeps whatever the previous upload left in it.
	     */
	    boolean uploadStatus = false;
	    public EXOMailBoxTest_DD(String entity) {
	        super(entity);
	    }

	    /**
	     * Unlike the other handlers, this early return tests the whole ddmap and not the fetched
	     * list, so the "totalmailboxdd" entry goes to upload exactly as fetched.
	     */
	    public void Total_Mailbox_Size_dd(String methodName, String measureName, String targetHost,
	                                String reportingName, String portNo,String siteName,String info,String msmtHost,
	                                String msmtTime,String state,EgTest test) {


	            // The cast expects an EXOMailBoxTest. Any other EgTest type throws
	            // ClassCastException out of this handler, because nothing here catches it.
	            EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	            HashMap ddList = testObj.ddmap;
	            if( (ddList == null) || (ddList.size() == 0) )
	            {
	                return;
	            }
	            ArrayList dd_totalmailboxdd = (ArrayList)ddList.get("totalmailboxdd");
	            
	            upload(dd_totalmailboxdd,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	            
	    }
	    
	   
	    
	    /**
	     * Only a missing or empty "mailboxoverquota" entry stops the call before upload. ddmap
	     * itself is read without a null check, so a null map throws at the get.
	     */
	    public void Mailboxes_Over_Quota_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test) {


        EXOMailBoxTest testObj = (EXOMailBoxTest)test;
    	HashMap ddList = testObj.ddmap;
        ArrayList dd_overquota = (ArrayList)ddList.get("mailboxoverquota");
        if( (dd_overquota == null) || (dd_overquota.size() == 0) )
        {
            return;
        }

        upload(dd_overquota,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
        
    }
	    
	    /**
	     * Follows the over-quota handler step for step, with the lookup keyed by "sharedmailbox".
	     */
	    public void Shrdmailbx_dd(String methodName, String measureName, String targetHost,
		                                String reportingName, String portNo,String siteName,String info,String msmtHost,
		                                String msmtTime,String state,EgTest test) {


		            EXOMailBoxTest testObj = (EXOMailBoxTest)test;
		            HashMap ddList = testObj.ddmap;
		            ArrayList dd_shrdmails = (ArrayList)ddList.get("sharedmailbox");
		            if( (dd_shrdmails == null) || (dd_shrdmails.size() == 0) )
		            {
		                return;
		            }
		            
		            upload(dd_shrdmails,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		            
		    }
	    
	    /**
	     * The lookup key "litigationhold" must match the key the test stored exactly, because
	     * HashMap keys are compared with equals.
	     */
	    public void litigation_hold_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test) {


	        EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	        HashMap ddList = testObj.ddmap;
	        ArrayList dd_litigation = (ArrayList)ddList.get("litigationhold");
	        if( (dd_litigation == null) || (dd_litigation.size() == 0) )
	        {
	          return;
	        }
	        
	        upload(dd_litigation,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

	}
	    
	    /**
	     * The key here starts with a capital letter ("Inplacehold"), unlike most of the others,
	     * and a lowercase spelling would find nothing.
	     */
	    public void Inplace_hold_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test) {


	        EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	        HashMap ddList = testObj.ddmap;
	        ArrayList dd_inplacehlds = (ArrayList)ddList.get("Inplacehold");
	        if( (dd_inplacehlds == null) || (dd_inplacehlds.size() == 0) )
	        {
	            return;
	        }

	        upload(dd_inplacehlds,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        
	    }
	    
	    public void FrwdMailbx_dd(String methodName, String measureName, String targetHost,
                String reportingName, String portNo,String siteName,String info,String msmtHost,
                String msmtTime,String state,EgTest test) {


            EXOMailBoxTest testObj = (EXOMailBoxTest)test;
            HashMap ddList = testObj.ddmap;
            ArrayList dd_frwmails = (ArrayList)ddList.get("forwardmailbox");
            if( (dd_frwmails == null) || (dd_frwmails.size() == 0) )
            {
                return;
            }
            
            upload(dd_frwmails,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
           
    }
	    
	    /**
	     * Recently created mailboxes are read from "RecentCreate". Recently modified ones (next
	     * handler) come from "RecentChnges", and soft-deleted ones from "DeletedMailbox".
	     */
	    public void NewlyCreateMailbx_dd(String methodName, String measureName, String targetHost,
				                                String reportingName, String portNo,String siteName,String info,String msmtHost,
				                                String msmtTime,String state,EgTest test) {


	     						EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	          					HashMap ddList = testObj.ddmap;
	          					ArrayList dd_recentcreate_mailbox = (ArrayList)ddList.get("RecentCreate");
	          					if( (dd_recentcreate_mailbox == null) || (dd_recentcreate_mailbox.size() == 0) )
	          					{
	          						return;
	          					}
	          					
	          					upload(dd_recentcreate_mailbox,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        }
	    
	    public void RecntModifyMailbx_dd(String methodName, String measureName, String targetHost,
				                                String reportingName, String portNo,String siteName,String info,String msmtHost,
				                                String msmtTime,String state,EgTest test) {


	     						EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	          					HashMap ddList = testObj.ddmap;
	          					ArrayList dd_recentmodify_mailbox = (ArrayList)ddList.get("RecentChnges");
	          					if( (dd_recentmodify_mailbox == null) || (dd_recentmodify_mailbox.size() == 0) )
	          					{
	          						return;
	          					}
	          					
	          					upload(dd_recentmodify_mailbox,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	        }
	    
	    public void SoftDeleteMailbx_dd(String methodName, String measureName, String targetHost,
				                                String reportingName, String portNo,String siteName,String info,String msmtHost,
				                                String msmtTime,String state,EgTest test) {


	     						EXOMailBoxTest testObj = (EXOMailBoxTest)test;
	          					HashMap ddList = testObj.ddmap;
	          					ArrayList dd_Softdeleted_mailbox = (ArrayList)ddList.get("DeletedMailbox");
	          					if( (dd_Softdeleted_mailbox == null) || (dd_Softdeleted_mailbox.size() == 0) )
	          					{
	          						return;
	          					}
	          					
	          					upload(dd_Softdeleted_mailbox,methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	 	}
	    
	    
	    
	    
	    
	    /**
	     * Turns one list of detail lines into one upload. Lines are queued in list order with
	     * addLine, and uploadResults is then called once with the caller's measurement context.
	     * targetHost is not part of this signature.
	     */
	    private void upload(ArrayList uploadList, String methodName, String measureName,
	                        String reportingName, String portNo,String siteName,String info,String msmtHost,
	                        String msmtTime,String state)
	    {

	    	String line;
	    	// Every list element is cast to String, so a non-String entry throws
	    	// ClassCastException before the upload is reached.
	    	for(int i=0; uploadList.size()>i;i++)
            {
              line = (String)uploadList.get(i);
              // Null and zero-length lines are skipped, so they never become empty detail rows.
              // For a list such as ["a", "", null, "b"], only "a" and "b" are queued.
              if( (line != null) && (line.length() > 0) )
              {
                  addLine(line);
              }
            }
            try
            {
              uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
            }
            catch( Exception e )
            {
              // The failure is printed and logged but not rethrown, so the caller returns normally
              // and uploadStatus keeps its earlier value.
              e.printStackTrace();
              logToErrorFile("Error", "Exception while uploading");
            }
	    	
	            
	            
	    }
}
