package unnamed;

import java.util.ArrayList;

public class MITKRUserTest_DD extends EgTest_DD
{
	public MITKRUserTest_DD(String instName)
	{
		super(instName);
	}
	boolean uploadStatus=false;
	private MITKRUserTest obj=null;
	public void uniqueUserCount_dd(String t1,String t2,String t3,String t4,String t5,String t6,String t7,String t8,String t9,String t10,EgTest egTest)
	{ 
	     try
	     {
	    	 obj=(MITKRUserTest)egTest;
	    	 ArrayList ddList=obj.ddList;
	    	 System.out.println("[MITKRUserTest]"+"ddList1=====>"+ddList);
	    	 String ddLine=null;
	    	 if(ddList!=null && ddList.size()>0)
	    	 {
	    		 for(int i=0;i<ddList.size();i++)
	    		 {
	    			 ddLine=(String)ddList.get(i);
	    			 addLine(ddLine);
	    			 System.out.println("[MITKRUserTest]"+"ddLine=====>"+ddLine);
	    		 }
	    	 }
	     }
	     catch(Exception e)
	     {
	    	 logToErrorFile("Error", ",Exception occur in MITKRUserTest_DD:::"+e.toString());
	    	e.printStackTrace();
	     }

		 try
		 {
				uploadStatus = uploadResults(t1,t2,t4,t5,t6,t7,t8,t9,t10);
				if(uploadStatus)
				{
				}
		 }
		 catch(Exception e)
			{
			 e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading in MITKRUserTest_DD:::"+e.toString());
			}
			
	}

}
