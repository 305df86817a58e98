/*
 * Builds the detailed diagnosis for the SGA usage test. It copies each line that the given test
 * case collected in its sgaUsageList into this object through addLine, then uploads them with
 * uploadResults under the supplied measure and target details. A test case that is not an
 * OraSgaTest fails the cast, and that or any other exception is caught and printed.
 */
package unnamed;

import java.util.ArrayList;

public class OraSgaTest_DD extends EgTest_DD
{
      boolean uploadStatus = false;
      public OraSgaTest_DD(String testId)
      {
            super(testId);
            System.out.println("oraSgaDDtest enter");

      }

    public void Sga_curr_usage_dd (
			String methodName,
			String measureName,
			String targetHost,
                               String reportingName,
			String portNo,
			String siteName,
			String info,
			String msmtHost,
			String msmtTime,
			String state,EgTest testCase)
   {
      try{
          ArrayList al  = ((OraSgaTest )testCase).sgaUsageList;
		// A null or empty list returns before anything is added or uploaded.
		if (al == null || al.size() < 1 )
		{
		return;
		}
		for(int i= 0 ; i < al.size();i++)
         {
            // Each element is cast to String, so a non-string element ends in the catch below and
            // skips the upload.
            addLine( (String)al.get(i));
		}
             uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
             if(!uploadStatus) ;
              return ;
      }catch(Exception e){
           System.out.println("Exception in OraSgaTest_DD:"+e.toString());
             e.printStackTrace();
      }

     }

}
