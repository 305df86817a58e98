/*
 * Copies the profile user lines collected by a P6EPPMUsersTest run into this data-driven bean and
 * uploads them. profileUsers_dd casts the passed test to P6EPPMUsersTest and reads its
 * p6EPPMUsersDDArrayList. It feeds each non-empty entry to addLine, printing each added line, then
 * calls uploadResults with the reporting details. Copying and uploading are in separate try
 * blocks, so the upload runs even if copying fails partway.
 */
package unnamed;

import java.util.ArrayList;

public class P6EPPMUsersTest_DD extends EgTest_DD {

//Declaring some global Variables	
    boolean 				uploadStatus 			= 	false;
    String 					className 			    =	this.getClass().getName();
    P6EPPMUsersTest 		obj			   			= 	null;

//Mandatory Constructor.
    public P6EPPMUsersTest_DD(String nameOfDataDriverBean)
        {
            super(nameOfDataDriverBean);
            // Field initializers run after the superclass constructor returns, so className is
            // already set when this prints.
            System.out.println(className + ":calling constructor");
        } // end constructor

    ///////////////////////////////////////////////////////////////////////
    //Data Driven Function.
    ///////////////////////////////////////////////////////////////////////
    public void profileUsers_dd(	String methodName						, String measureName			,
                                   String targetHost							,
                                   String reportingName						, String portNo					,
                                   String siteName						, String info					,
                                   String msmtHost						, 	 String msmtTime					,
                                   String state					, EgTest theEgTest				)
    {
        String 	logPrefix 					=	" >> [ " + reportingName + " ] : [ " + className + " ] : [ " + msmtTime + " ] : >> [ " + methodName + "_dd ] ";


        //Transferring the ArrayList to the POJO ---- start
        try
        {
            // Any other test type throws here. The catch below logs it and no lines are added, but
            // the upload still follows.
            obj = (P6EPPMUsersTest)theEgTest;
            ArrayList p6EPPMUsersDDArrayList 				= 		obj.p6EPPMUsersDDArrayList;
            // Printed before the null check, so a missing list shows as "null".
            System.out.println(logPrefix + ":DD ArrayList " + p6EPPMUsersDDArrayList);
            String tmp = "";
            if (p6EPPMUsersDDArrayList == null || p6EPPMUsersDDArrayList.isEmpty() || p6EPPMUsersDDArrayList.size() <= 0 )
            {
                System.out.println(logPrefix + ":DD ArrayList empty or null");
            }
            else
            {
                int num = p6EPPMUsersDDArrayList.size();
                for ( int i = 0 ; i < num ; i++ )
                {
                    // Each line holds comma-joined values such as "3,5" from P6EPPMUsersTest. A
                    // non-String element throws here and stops the copy, leaving earlier lines
                    // added.
                    tmp = (String)p6EPPMUsersDDArrayList.get(i);
                    if ( tmp == null || tmp.length() <= 0 )
                    {
                        continue;
                    }
                    else
                    {
                        addLine(tmp );
                        System.out.println(logPrefix + ":DD Line added " + tmp);
                    }
                } //end of for
            }
        }
        catch(Exception exp)
        {
            System.out.println(logPrefix + ":Exception :" + exp.toString());
            exp.printStackTrace();
        }
        //Transferring the ArrayList to the POJO ---- end


        //Uploading the Data Driven data ---- start
        try
        {
            // If this throws, the failure is only written to the error log, and the uploadStatus
            // field keeps its previous value.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state );
            if(uploadStatus)
            {
            }
        }
        catch (Exception exp)
        {
            logToErrorFile("Error" , logPrefix + ":Exception while uploading ");
        }
        //Uploading the Data Driven data ---- end
    }//end of Data Driven Function
} //end of data driven class
