/*
 * Copies row strings held by a P6EPPMUsrSesTest into this object and then calls the inherited
 * upload. Each of the twelve public methods takes the same two steps. First it casts the passed
 * test, stores it in obj, reads one ArrayList field from it and hands every non-null, non-empty
 * String element to the inherited addLine. Then, in a separate try block, it calls the inherited
 * uploadResults with the call's identifiers and keeps the boolean in uploadStatus. The fields obj
 * and uploadStatus are overwritten by whichever method ran last, and a failure in the first step
 * still lets the upload run.
 */
package unnamed;

import java.util.ArrayList;

//--------------------------------------------------------------
// 					P 6   E P P M		T E S T _ D D
//--------------------------------------------------------------

public class P6EPPMUsrSesTest_DD extends EgTest_DD
{
	//--------------------------------------------------------------
	//	  						V A R I A B L E S
	//--------------------------------------------------------------

    boolean uploadStatus = false;
    
    /**
     * Runtime class name, so a subclass instance puts its own name into the info prefix rather
     * than this class's.
     */
    String 	className = this.getClass().getName();

    /**
     * Each _dd method sets this to the test it was given, and it keeps pointing at that test after
     * the call returns; all twelve methods on this instance share it.
     */
    P6EPPMUsrSesTest obj = null;

 	//--------------------------------------------------------------
	//	  					C O N S T R U C T O R
	//--------------------------------------------------------------

    public P6EPPMUsrSesTest_DD( String testName ) //- 1
    { 
        // The test name goes only to the parent constructor; no field in this class keeps it.
        super( testName );	
    }

 	//--------------------------------------------------------------
    //   				   t o t a l S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void totalSessions_dd( String rowStamp, String CH, 
    							String FH, String hID, String IP,
                                String urlLabel, String UId, 
                                String hostName, 
    							String sqlFile, String testName, EgTest test ) //- 2
    {
	    // Prefix for every console and error-file line of this call; for example hID h1, sqlFile
	    // q.sql and rowStamp r1 give " >> [ h1 ] : [ unnamed.P6EPPMUsrSesTest_DD ] : [ q.sql ] :
	    // >> [ r1_dd ] ".
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	    
        // Reading rows and uploading sit in separate try blocks, so an exception here from the
        // cast or from a bad element is printed and the upload below still runs with whatever rows
        // were already added.
        try{	//- 3	
        	// The cast throws ClassCastException when the test is some other EgTest type; a null
        	// test passes the cast but fails with NullPointerException on the field read below,
        	// and both cases land in the catch.
        	obj = (P6EPPMUsrSesTest)test;

			// This is the same list object the test holds; the loop only reads it and never
			// removes rows.
			ArrayList activeUserSessionsDDArrayList = obj.activeUserSessionsDDArrayList;
            // The null test must come first so the other calls are never made on null; isEmpty and
            // size() > 0 check the same thing, so either alone gives the same result.
            if(activeUserSessionsDDArrayList != null && !activeUserSessionsDDArrayList.isEmpty() && activeUserSessionsDDArrayList.size() > 0) //- 4
            {
            	// Size is read once, so the loop covers the rows present at this point.
            	int activeUserSessionsDDArrayListSize = activeUserSessionsDDArrayList.size();
				for(int ii=0;ii<activeUserSessionsDDArrayListSize;ii++) //- 5
				{
					// Elements are cast to String; a non-String element throws ClassCastException,
					// which stops the loop there, keeps the rows already added and skips the rest.
					String thisRow = (String)activeUserSessionsDDArrayList.get(ii);
					// Null and zero-length rows are skipped, but a row of only spaces has a length
					// above zero and is still added.
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                              
        }
		catch(Exception e)	//- 3
		{
		    // This step reports failures only to the console; nothing from it is written through
		    // logToErrorFile.
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    // Called on every path, including a null or empty list, so uploadResults runs even
		    // when this call added no rows. Its result is kept only in uploadStatus, which the
		    // next _dd call on this instance overwrites.
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			// Logged under the "Error" label with the info prefix as text; the caught exception
			// itself is not passed along.
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
    }	//- 2


 	//--------------------------------------------------------------
    //   				p 6 A n a l y t i c s S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void p6AnalyticsSessions_dd( String rowStamp, String CH, 
    							String FH, String hID, String IP,
                                String urlLabel, String UId, 
                                String hostName, 
    							String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
        try{	//- 3	
        	// Replaces whatever test an earlier _dd call left in obj.
        	obj = (P6EPPMUsrSesTest)test;
            // Rows come from p6AnalyticsSessionsDDArrayList; apart from that field the steps match
            // totalSessions_dd, including the upload after a failed read.
            ArrayList p6AnalyticsSessionsDDArrayList = obj.p6AnalyticsSessionsDDArrayList;
            if(p6AnalyticsSessionsDDArrayList != null && !p6AnalyticsSessionsDDArrayList.isEmpty() && p6AnalyticsSessionsDDArrayList.size() > 0) //- 4
            {
            	int p6AnalyticsSessionsDDArrayListSize = p6AnalyticsSessionsDDArrayList.size();
				for(int ii=0;ii<p6AnalyticsSessionsDDArrayListSize;ii++) //- 5
				{
					// With a list of ["a", null, "", "b"], only "a" and "b" reach addLine, in list
					// order.
					String thisRow = (String)p6AnalyticsSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
			{
				System.out.println(info+":DD ArrayList empty or null");
			}
        }
		catch(Exception e)	//- 3
		{
		    // A failure here prints and falls through to the upload block, the same as in the
		    // other methods.
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    // Receives the same nine arguments as every sibling; nothing in the call says which
		    // list the rows came from, only the values the caller supplies differ.
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
    }

	
 	//--------------------------------------------------------------
    //   				   a p i S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void apiSessions_dd( String rowStamp, String CH, 
    							String FH, String hID, String IP,
                                String urlLabel, String UId, 
                                String hostName, 
    							String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	    
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

			// Rows come from apiSessionsDDArrayList.
			ArrayList apiSessionsDDArrayList = obj.apiSessionsDDArrayList;
            if(apiSessionsDDArrayList != null && !apiSessionsDDArrayList.isEmpty() && apiSessionsDDArrayList.size() > 0) //- 4
            {
            	int apiSessionsDDArrayListSize = apiSessionsDDArrayList.size();
				for(int ii=0;ii<apiSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)apiSessionsDDArrayList.get(ii);
					// A row is passed to addLine exactly as stored, with no trimming.
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                              
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    // Runs after the read block whether that block finished, found nothing or threw.
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
    }	//- 2
    

 	//--------------------------------------------------------------
	//   				w e b S e r v i c e S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void webServiceSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Reads webServiceSessionsDDArrayList; an empty list prints the empty-or-null line and
            // adds no rows, but uploadResults is still called.
            ArrayList webServiceSessionsDDArrayList = obj.webServiceSessionsDDArrayList;
            if(webServiceSessionsDDArrayList != null && !webServiceSessionsDDArrayList.isEmpty() && webServiceSessionsDDArrayList.size() > 0) //- 4
            {
            	int webServiceSessionsDDArrayListSize = webServiceSessionsDDArrayList.size();
				for(int ii=0;ii<webServiceSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)webServiceSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    // The stack trace goes to standard error, while the message line above goes to
		    // standard output.
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     

 	//--------------------------------------------------------------
	//   				p o w e r C l i e n t S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void powerClientSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from powerClientSessionsDDArrayList.
            ArrayList powerClientSessionsDDArrayList = obj.powerClientSessionsDDArrayList;
            if(powerClientSessionsDDArrayList != null && !powerClientSessionsDDArrayList.isEmpty() && powerClientSessionsDDArrayList.size() > 0) //- 4
            {
            	int powerClientSessionsDDArrayListSize = powerClientSessionsDDArrayList.size();
				for(int ii=0;ii<powerClientSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)powerClientSessionsDDArrayList.get(ii);
					// Duplicate rows are not filtered here; each occurrence is passed to addLine.
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     
     
 	//--------------------------------------------------------------
	//   				   r e s o u r c e s S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void resourcesSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from resourcesSessionsDDArrayList.
            ArrayList resourcesSessionsDDArrayList = obj.resourcesSessionsDDArrayList;
            if(resourcesSessionsDDArrayList != null && !resourcesSessionsDDArrayList.isEmpty() && resourcesSessionsDDArrayList.size() > 0) //- 4
            {
            	int resourcesSessionsDDArrayListSize = resourcesSessionsDDArrayList.size();
				for(int ii=0;ii<resourcesSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)resourcesSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    // Any exception from uploadResults leaves uploadStatus holding the value from the
		    // previous call, because the assignment never completes.
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     
     
 	//--------------------------------------------------------------
	//   				   t i m e s h e e t S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void timesheetSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // The field is timesheetsSessionsDDArrayList, with an s after timesheet, which the
            // method name does not have.
            ArrayList timesheetsSessionsDDArrayList = obj.timesheetsSessionsDDArrayList;
            if(timesheetsSessionsDDArrayList != null && !timesheetsSessionsDDArrayList.isEmpty() && timesheetsSessionsDDArrayList.size() > 0) //- 4
            {
            	int timesheetsSessionsDDArrayListSize = timesheetsSessionsDDArrayList.size();
				for(int ii=0;ii<timesheetsSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)timesheetsSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    // Only the console records this failure; rows added before the exception are kept for
		    // the upload.
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     
     
     
 	//--------------------------------------------------------------
	//   				   p r o j e c t s S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void projectsSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from projectsSessionsDDArrayList.
            ArrayList projectsSessionsDDArrayList = obj.projectsSessionsDDArrayList;
            if(projectsSessionsDDArrayList != null && !projectsSessionsDDArrayList.isEmpty() && projectsSessionsDDArrayList.size() > 0) //- 4
            {
            	int projectsSessionsDDArrayListSize = projectsSessionsDDArrayList.size();
				for(int ii=0;ii<projectsSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)projectsSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                             
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    // Uses the instance fields only through uploadStatus; the rows it works with are the
		    // ones handed to addLine above.
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     
     
  	//--------------------------------------------------------------
	//   				 p o r t f o l i o s S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void portfoliosSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // The field is portfolioSessionsDDArrayList, singular, while the method name is
            // plural.
            ArrayList portfolioSessionsDDArrayList = obj.portfolioSessionsDDArrayList;
            if(portfolioSessionsDDArrayList != null && !portfolioSessionsDDArrayList.isEmpty() && portfolioSessionsDDArrayList.size() > 0) //- 4
            {
            	int portfolioSessionsDDArrayListSize = portfolioSessionsDDArrayList.size();
				for(int ii=0;ii<portfolioSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)portfolioSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
     
     
 	//--------------------------------------------------------------
	//   				 e R e p o r t s S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void eReportsSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from eReportsSessionsDDArrayList.
            ArrayList eReportsSessionsDDArrayList = obj.eReportsSessionsDDArrayList;
            if(eReportsSessionsDDArrayList != null && !eReportsSessionsDDArrayList.isEmpty() && eReportsSessionsDDArrayList.size() > 0) //- 4
            {
            	int eReportsSessionsDDArrayListSize = eReportsSessionsDDArrayList.size();
				for(int ii = 0; ii < eReportsSessionsDDArrayListSize; ii++) //- 5
				{
					String thisRow = (String)eReportsSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
      

 	//--------------------------------------------------------------
	//   			 t e a m M e m b e r S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void teamMemberSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from teamMemberSessionsDDArrayList, a different field from the one
            // teamMemberIFSessions_dd reads.
            ArrayList teamMemberSessionsDDArrayList = obj.teamMemberSessionsDDArrayList;
            if(teamMemberSessionsDDArrayList != null && !teamMemberSessionsDDArrayList.isEmpty() && teamMemberSessionsDDArrayList.size() > 0) //- 4
            {
            	int teamMemberSessionsDDArrayListSize = teamMemberSessionsDDArrayList.size();
				for(int ii=0;ii<teamMemberSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)teamMemberSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                               
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
	

 	//--------------------------------------------------------------
	//   			 t e a m M e m b e r I F S e s s i o n s _ d d
    //--------------------------------------------------------------

    public void teamMemberIFSessions_dd( String rowStamp, String CH, 
    								 String FH, String hID, String IP,
                                     String urlLabel, String UId, 
                                     String hostName, 
    								 String sqlFile, String testName, EgTest test ) //- 2
    {
	    String info = " >> [ "+hID+" ] : [ "+className+" ] : [ "+sqlFile+" ] : >> [ "+rowStamp+"_dd ] ";
	      
        try{	//- 3	
        	obj = (P6EPPMUsrSesTest)test;

            // Rows come from teamMemberIFSessionsDDArrayList.
            ArrayList teamMemberIFSessionsDDArrayList = obj.teamMemberIFSessionsDDArrayList;
            if(teamMemberIFSessionsDDArrayList != null && !teamMemberIFSessionsDDArrayList.isEmpty() && teamMemberIFSessionsDDArrayList.size() > 0) //- 4
            {
            	int teamMemberIFSessionsDDArrayListSize = teamMemberIFSessionsDDArrayList.size();
				for(int ii=0;ii<teamMemberIFSessionsDDArrayListSize;ii++) //- 5
				{
					String thisRow = (String)teamMemberIFSessionsDDArrayList.get(ii);
					if(thisRow != null && thisRow.length()>0)
						addLine(thisRow);
				}	//- 5
			} //- 4
			else
				System.out.println(info+":DD ArrayList empty or null");
                             
        }
		catch(Exception e)	//- 3
		{
		    System.out.println(info+":Exception :"+e.toString());
		    e.printStackTrace();
		} 	//- 3
		
		try{	//- 3	
		    uploadStatus = uploadResults( rowStamp,  CH, hID, IP, 
			  							  urlLabel,  UId,  hostName, sqlFile, testName  ); 
			if(uploadStatus)
			{
			}
		} 	//- 3
		catch ( Exception e )	//- 3
		{
			// Same handling as every sibling: one error-file line with this call's info prefix and
			// nothing else.
			logToErrorFile( "Error", info+":Exception while uploading ");
		}	//- 3
	}	//- 2
                
}
