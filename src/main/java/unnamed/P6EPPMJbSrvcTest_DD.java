/*
 * Copies the text lines collected by a P6EPPMJbSrvcTest run into this data-driven bean, then
 * uploads them as one result set. jobsExecutions_dd casts the passed test to P6EPPMJbSrvcTest and
 * reads its p6EPPMJobServiceDDArrayList. It feeds each non-empty entry to addLine, then calls
 * uploadResults with the reporting details. Copying and uploading sit in separate try blocks, so a
 * failure while copying lines still lets the upload run with whatever lines were added before it.
 */
package unnamed;

import java.util.ArrayList;

public class P6EPPMJbSrvcTest_DD extends EgTest_DD  {
    
    //Declaring some global Variables	
    boolean 				uploadStatus 			= 	false;
    /**
     * Resolved at run time from the actual class, so a subclass would report its own name in the
     * log prefix.
     */
    String 					className 			    =	this.getClass().getName();
    P6EPPMJbSrvcTest 		obj			   			= 	null;

    //Mandatory Constructor. 
    public P6EPPMJbSrvcTest_DD(String nameOfDataDriverBean)
    {
        super(nameOfDataDriverBean);
    } // end constructor

    ///////////////////////////////////////////////////////////////////////
    //Data Driven Function. 
    ///////////////////////////////////////////////////////////////////////
    public void jobsExecutions_dd(	String methodName						, String measureName			,
                                   String targetHost							,
                                   String reportingName						, String portNo					,
                                   String siteName						, String info					,
                                   String msmtHost						, 	 String msmtTime					,
                                   String state					, EgTest theEgTest				)
    {
        String 	logPrefix 					=	" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";


        /*******************************************************************************
         * Transferring the ArrayList to the POJO
         *******************************************************************************/
        try
        {
            // A test of any other type throws ClassCastException here. The catch below logs it, no
            // lines are added, and the upload step still runs.
            obj = (P6EPPMJbSrvcTest)theEgTest;
            ArrayList p6EPPMJobServiceDDArrayList 				= 		obj.p6EPPMJobServiceDDArrayList;
            String tmp = "";
            if (p6EPPMJobServiceDDArrayList == null || p6EPPMJobServiceDDArrayList.isEmpty() || p6EPPMJobServiceDDArrayList.size() <= 0 )
            {
                System.out.println(logPrefix + ":DD ArrayList empty or null");
            }
            else
            {
                int num = p6EPPMJobServiceDDArrayList.size();
                for ( int i = 0 ; i < num ; i++ )
                {
                    // Entries must be Strings. Any other element throws at this cast, which ends
                    // the loop and skips the remaining lines.
                    tmp = (String)p6EPPMJobServiceDDArrayList.get(i);
                    if ( tmp == null || tmp.length() <= 0 )
                    {
                        continue;
                    }
                    else
                    {
                        addLine(tmp );
                    }
                } //end of for
            }
        }
        catch(Exception exp)
        {
            System.out.println(logPrefix + ":Exception :" + exp.toString());
            exp.printStackTrace();
        }

        /*******************************************************************************
         * Uploading the Data Driven data
         *******************************************************************************/
        try
        {
            // Runs even when no lines were added above. If it throws, the failure is only written
            // to the error log with the log prefix and uploadStatus keeps its earlier value.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state );
            if(uploadStatus)
            {
            }
        }
        catch (Exception exp)
        {
            logToErrorFile("Error" , logPrefix + ":Exception while uploading ");
        }


    }//end of Data Driven Function
} //end of data driven class
