/*
 * Turns the detail lists left on an OraZFSDiskStTest instance into lines and uploads them, with
 * one public method per list: per-disk IOPS, read and write IOPS, and read and write bandwidth.
 * Each method casts the passed test to OraZFSDiskStTest and adds every non-empty string from its
 * list with addLine. It then calls uploadResults with the collection arguments. The methods depend
 * on the test having filled those lists first. Upload is attempted even when the list is empty or
 * null or the cast fails. Read failures are printed to standard output, while upload failures go
 * to logToErrorFile.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * All five methods share the obj and uploadStatus fields, so each call overwrites what the
 * previous call left there.
 */
public class OraZFSDiskStTest_DD extends EgTest_DD
{
    /**
     * Holds the latest uploadResults result from whichever method ran last.
     */
    boolean uploadStatus = false;
    Hashtable 	ddHashtable	 = null;
    /**
     * Runtime class name, used only to build log prefixes.
     */
    String className = getClass().getName();
    /**
     * Set by every method from its eg_test argument before that method reads a list.
     */
    OraZFSDiskStTest obj = null;

    /**
     * Passes dsnb straight to the base detail class.
     */
    public OraZFSDiskStTest_DD(String dsnb)
    {
        super(dsnb);
    }

    /**
     * Emits the per-disk IOPS list filled from the io.ops[disk] fetch in the test class.
     */
    public void utilByDiskMax_dd(
                        String testName
                      , String shortName
                      , String metaName
                      , String collectionPoint
                      , String collectionTime              
                      , String startT
                      , String endT
                      , String interval
                      , String hostName
                      , String no_of_records_to_be_inserted
                      , EgTest eg_test )
    {
    // Built from collection point, runtime class, host and test name, so printed lines from the
    // five methods can be told apart by testName.
    String methodName = " >> [ " + collectionPoint + " ] : [ " +  className + " ] : [ " + hostName + " ] : >> [ " + testName + "_dd ] ";
    try{
        
          // A test of another type throws here; the outer catch prints it and the upload below
          // still runs.
          obj = (OraZFSDiskStTest ) eg_test;
		   ArrayList utilArrayList = obj.zfsUtilByDiskMaxDDArrayList;
                
	   try {
					String str = null;

                    // A null or empty list adds no lines, prints a notice and still proceeds to
                    // the upload.
                    if ( utilArrayList != null &&  ! utilArrayList.isEmpty() && utilArrayList.size() > 0 )
					{
							int lpmax = utilArrayList.size();
							for ( int lp = 0 ; lp < lpmax ; lp++ )
							{
									// Each element must be a String; anything else throws here,
									// the inner catch prints it, and later elements are not added.
									str = (String)(utilArrayList.get(lp));
									// Null or empty strings are skipped without stopping the loop.
									if ( str != null && str.length() > 0 )
									{
											 addLine (str);
									}
									else continue;
							}
					}else {
							System.out.println(methodName+":"+"DD ArrayList empty or null ");
					}
					
	   } catch (Exception e) {
		       System.out.println(methodName+":"+"Exception :" + e.toString());
			    e.printStackTrace();
	       }


        }catch (Exception e ){
                    System.out.println(methodName+":"+"Exception :" + e.toString());
                    e.printStackTrace();
        }

		try {
          // Runs outside both try blocks, so an upload is attempted whether or not lines were
          // added, and no exception from it leaves the method.
          uploadStatus = uploadResults(
                          testName
                        , shortName
                        , collectionPoint
                        , collectionTime                        
                        , startT
                        , endT
                        , interval
                        , hostName
                        , no_of_records_to_be_inserted);
           if ( uploadStatus )
            {
           } else 
            {
           }

        } catch (Exception e) {
          logToErrorFile("Error",methodName+":"+"Exception while uploading " );
        }

       
    }



    /**
     * Emits the read-IOPS top-N list taken from the sorted read table.
     */
    public void peakReadIOPS_dd(
                        String testName
                      , String shortName
                      , String metaName
                      , String collectionPoint
                      , String collectionTime              
                      , String startT
                      , String endT
                      , String interval
                      , String hostName
                      , String no_of_records_to_be_inserted
                      , EgTest eg_test )
    {
    String methodName = " >> [ " + collectionPoint + " ] : [ " +  className + " ] : [ " + hostName + " ] : >> [ " + testName + "_dd ] ";
    try{
        
          obj = (OraZFSDiskStTest ) eg_test;
		   // The field is read at call time, so after freeTest it is an empty list and only the
		   // upload runs.
		   ArrayList utilArrayList = obj.zfsPeakReadIOPSDDArrayList;
                
	   try {
					String str = null;

                    if ( utilArrayList != null &&  ! utilArrayList.isEmpty() && utilArrayList.size() > 0 )
					{
							int lpmax = utilArrayList.size();
							for ( int lp = 0 ; lp < lpmax ; lp++ )
							{
									str = (String)(utilArrayList.get(lp));
									if ( str != null && str.length() > 0 )
									{
											 addLine (str);
									}
									else continue;
							}
					}else {
							System.out.println(methodName+":"+"DD ArrayList empty or null ");
					}
					
	   } catch (Exception e) {
		       System.out.println(methodName+":"+"Exception :" + e.toString());
			    e.printStackTrace();
	       }


        }catch (Exception e ){
                    System.out.println(methodName+":"+"Exception :" + e.toString());
                    e.printStackTrace();
        }

		try {
          uploadStatus = uploadResults(
                          testName
                        , shortName
                        , collectionPoint
                        , collectionTime                        
                        , startT
                        , endT
                        , interval
                        , hostName
                        , no_of_records_to_be_inserted);
           if ( uploadStatus )
            {
           } else 
            {
           }

        } catch (Exception e) {
          // Upload failures are logged with the method prefix only, not the exception text.
          logToErrorFile("Error",methodName+":"+"Exception while uploading " );
        }

       
    }

    /**
     * Emits the write-IOPS top-N list taken from the sorted write table.
     */
    public void peakWriteIOPS_dd(
                        String testName
                      , String shortName
                      , String metaName
                      , String collectionPoint
                      , String collectionTime              
                      , String startT
                      , String endT
                      , String interval
                      , String hostName
                      , String no_of_records_to_be_inserted
                      , EgTest eg_test )
    {
    String methodName = " >> [ " + collectionPoint + " ] : [ " +  className + " ] : [ " + hostName + " ] : >> [ " + testName + "_dd ] ";
    try{
        
          obj = (OraZFSDiskStTest ) eg_test;
		   // Comes from the separate write table, so its lines never include read entries.
		   ArrayList utilArrayList = obj.zfsPeakWriteIOPSDDArrayList;
                
	   try {
					String str = null;

                    if ( utilArrayList != null &&  ! utilArrayList.isEmpty() && utilArrayList.size() > 0 )
					{
							int lpmax = utilArrayList.size();
							for ( int lp = 0 ; lp < lpmax ; lp++ )
							{
									str = (String)(utilArrayList.get(lp));
									if ( str != null && str.length() > 0 )
									{
											 addLine (str);
									}
									else continue;
							}
					}else {
							System.out.println(methodName+":"+"DD ArrayList empty or null ");
					}
					
	   } catch (Exception e) {
		       System.out.println(methodName+":"+"Exception :" + e.toString());
			    e.printStackTrace();
	       }


        }catch (Exception e ){
                    System.out.println(methodName+":"+"Exception :" + e.toString());
                    e.printStackTrace();
        }

		try {
          uploadStatus = uploadResults(
                          testName
                        , shortName
                        , collectionPoint
                        , collectionTime                        
                        , startT
                        , endT
                        , interval
                        , hostName
                        , no_of_records_to_be_inserted);
           if ( uploadStatus )
            {
           } else 
            {
           }

        } catch (Exception e) {
          // This message names the method explicitly, which the other four do not.
          logToErrorFile("Error",methodName+":"+"Exception while uploading in peakWriteIOPS_dd()" );
        }

       
    }

    /**
     * Emits the read-bandwidth top-N list, whose values were fetched with 1024.0 as the final
     * argument.
     */
    public void peakReadBandwidth_dd(
                        String testName
                      , String shortName
                      , String metaName
                      , String collectionPoint
                      , String collectionTime              
                      , String startT
                      , String endT
                      , String interval
                      , String hostName
                      , String no_of_records_to_be_inserted
                      , EgTest eg_test )
    {
    String methodName = " >> [ " + collectionPoint + " ] : [ " +  className + " ] : [ " + hostName + " ] : >> [ " + testName + "_dd ] ";
    try{
        	// Replaces whatever instance an earlier method left in obj.
        	obj = (OraZFSDiskStTest ) eg_test;
			ArrayList bandwidthArrayList = obj.zfsPeakReadBandwidthDDArrayList;
                
	   try {
					String str = null;

                    if ( bandwidthArrayList != null &&  ! bandwidthArrayList.isEmpty() && bandwidthArrayList.size() > 0 )
					{
							int lpmax = bandwidthArrayList.size();
							for ( int lp = 0 ; lp < lpmax ; lp++ )
							{
									// Lines are added in list order, which is the order the test
									// class produced for its top-N list.
									str = (String)(bandwidthArrayList.get(lp));
									if ( str != null && str.length() > 0 )
									{
											 addLine (str);
									}
									else continue;
							}
					}else {
							System.out.println(methodName+":"+"DD ArrayList empty or null ");
					}
					
	   } catch (Exception e) {
		       System.out.println(methodName+":"+"Exception :" + e.toString());
			    e.printStackTrace();
	       }


        }catch (Exception e ){
                    System.out.println(methodName+":"+"Exception :" + e.toString());
                    e.printStackTrace();
        }

		try {
          uploadStatus = uploadResults(
                          testName
                        , shortName
                        , collectionPoint
                        , collectionTime                        
                        , startT
                        , endT
                        , interval
                        , hostName
                        , no_of_records_to_be_inserted);
           if ( uploadStatus )
            {
           } else 
            {
           }

        } catch (Exception e) {
          logToErrorFile("Error",methodName+":"+"Exception while uploading" );
        }

       
    }



    /**
     * Emits the write-bandwidth top-N list in the same way as the read-bandwidth method.
     */
    public void peakWriteBandwidth_dd(
                        String testName
                      , String shortName
                      , String metaName
                      , String collectionPoint
                      , String collectionTime              
                      , String startT
                      , String endT
                      , String interval
                      , String hostName
                      , String no_of_records_to_be_inserted
                      , EgTest eg_test )
    {
    String methodName = " >> [ " + collectionPoint + " ] : [ " +  className + " ] : [ " + hostName + " ] : >> [ " + testName + "_dd ] ";
    try{
        	obj = (OraZFSDiskStTest ) eg_test;
			// Filled from the write table of the IO-byte fetch.
			ArrayList bandwidthArrayList = obj.zfsPeakWriteBandwidthDDArrayList;
                
	   try {
					String str = null;

                    if ( bandwidthArrayList != null &&  ! bandwidthArrayList.isEmpty() && bandwidthArrayList.size() > 0 )
					{
							int lpmax = bandwidthArrayList.size();
							for ( int lp = 0 ; lp < lpmax ; lp++ )
							{
									str = (String)(bandwidthArrayList.get(lp));
									if ( str != null && str.length() > 0 )
									{
											 addLine (str);
									}
									else continue;
							}
					}else {
							System.out.println(methodName+":"+"DD ArrayList empty or null ");
					}
					
	   } catch (Exception e) {
		       System.out.println(methodName+":"+"Exception :" + e.toString());
			    e.printStackTrace();
	       }


        }catch (Exception e ){
                    System.out.println(methodName+":"+"Exception :" + e.toString());
                    e.printStackTrace();
        }

		try {
          // Uploads with the same arguments as the other four methods; only the lines added before
          // this call differ.
          uploadStatus = uploadResults(
                          testName
                        , shortName
                        , collectionPoint
                        , collectionTime                        
                        , startT
                        , endT
                        , interval
                        , hostName
                        , no_of_records_to_be_inserted);
           if ( uploadStatus )
            {
           } else 
            {
           }

        } catch (Exception e) {
          logToErrorFile("Error",methodName+":"+"Exception while uploading " );
        }

       
    }



   
       
}
