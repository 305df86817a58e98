/*
 * Supplies the detail rows for the connection count. No_of_Blocking_Conns_dd copies each non-empty
 * row that TuxedoConnsTest left in orginDDArray into the detail output with addLine. It then
 * uploads the rows through uploadResults with the caller's measurement fields.
 */
package unnamed;

import java.util.ArrayList;

public class TuxedoConnsTest_DD extends EgTest_DD {
    boolean uploadStatus=false;
    private TuxedoConnsTest obj=null;
      
    public TuxedoConnsTest_DD(String fileName)
	{
            super(fileName);
	}

	public void No_of_Blocking_Conns_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,
										String siteName,String info,String msmtHost,String msmtTime,String state,
										EgTest egJavaTestObj) {

            try  {

              // A test object of another type throws here; the catch logs it and the upload below
              // still runs, with no lines added.
              obj = (TuxedoConnsTest)egJavaTestObj;

	      ArrayList originArray = obj.orginDDArray;

	     if((originArray !=null) && (originArray.size()>0))
	      {

	        for (int i=0; i<originArray.size(); i++ )
	          {

                     String originStr= (String)originArray.get(i); 

		     System.out.println("[TuxedoConnsTest_DD] No_of_Blocking_Conns_dd for Originator getLine :"+originStr);    
		     if((originStr!=null) && (originStr.length() >0))
	              {
		         addLine(originStr);
		      }
               }
	     }


		}catch(Exception ex)
				{
                                  logToErrorFile("Error","ConnectionTest_DD"+ex.toString());
				  System.out.println("[TuxedoConnsTest_DD] Orginator Exception:"+ex.toString());
				  ex.printStackTrace();
				}
     try{
	   // The upload runs even when no rows were found, and its result is kept in uploadStatus.
	   uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
	   System.out.println("TuxedoConnsTest_DD uploadStatus:"+uploadStatus);
	    if( uploadStatus ){
	      return;
	    }

	}catch( Exception e){
                 e.printStackTrace();
                 logToErrorFile( "Error", "Exception while uploading");
            }
	}//end of No_of_Blocking_Conns

}
