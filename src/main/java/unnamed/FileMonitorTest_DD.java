package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Builds the detailed descriptor lines from the dd tables filled by
 * FileMonitorTest.computeMeasures.
 */
public class FileMonitorTest_DD  extends EgTest_DD{

   /*
    * Data members for this class
    */

    boolean uploadStatus = false;

    private FileMonitorTest disc = null;

    public  FileMonitorTest_DD(String home)
          {
	   	super(home);
          }

  /*
   * Method to generate the detailed descriptor for Number of Files
   */
   public void  Num_Of_Files_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String 	msmtHost,String msmtTime,String state,EgTest tst)
       {

	  try
		   {
			FileMonitorTest disc = (FileMonitorTest)tst;
			// The info's first character is dropped to form the lookup key. The result must equal
			// the upper-cased info key used in computeMeasures.
			String key = info.substring(1, info.length());

			String 		dfpath    	=  "";
			String 		sfilePath  	=  "";
			String 		slastModif    	=  "";
			String       	fhour           = "";

			Hashtable   ddFileName    = disc.ddFileName;
			Hashtable   ddLastmod    = disc.ddLastmod;
			Hashtable   ddAge    = disc.ddAge;

		        ArrayList pathvect = null;
		        ArrayList ageVect = null;
		        ArrayList lastModiVect = null;



			 if( ddFileName != null && ddLastmod != null && ddAge != null )
			     {

				try
		     		 {

					pathvect 	= (ArrayList)ddFileName.get(key);


					lastModiVect   		=   (ArrayList)ddLastmod.get(key);

					ageVect  =  (ArrayList)ddAge.get(key);
		     		 }
		     		catch(Exception excp)
		     		 {
		        		logToErrorFile("FileMonitorTest_DD.Num_Of_Files_dd() ", excp.toString());
			 	 }

			     }


		      if( pathvect != null && lastModiVect != null && ageVect != null	)
		          {

		           // The three lists are filled together per file, so they share one size.
		           int retCnt = pathvect.size();

		           for( int idx = 0; idx < retCnt; idx++ )
		               {
				    dfpath = 	(String)pathvect.get( idx );

				    slastModif   =	(String)lastModiVect.get( idx );

				    String age = 	(String)ageVect.get( idx );

				   /*
		     		    *  One detail line per file: path, last modified, age
		     		    */

				    this.addLine( dfpath + this.fieldSep + slastModif + this.fieldSep + age );

	        	       }

		         }

		      uploadStatus = uploadResults( methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state );

		      if( uploadStatus == true )
		         {
		          return;
		         }


	     }

	  catch(Exception exp)
		{
		  logToErrorFile("FileMonitorTest_DD.Num_Of_Files_dd()","Error-->"+exp.toString());
		  return;
		}


      } // End of  Num_Of_Files_dd


}//detail
