package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This test class extends from EgTest_DD as it 
 * needs to upload additional information besides
 * the measures gathered in the CtxMfUserTest 
 */

public class CtxMfUserTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	String reportingName = null;
	
	/**
	 * Constructure with refname parameter
	 * 
	 * @param refName
	 */
	
	public CtxMfUserTest_DD (String refName)
	{
		super(refName);
	}

	/**
	 * This method does dynamic discovery for the 
	 * test class
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param testObj test object
	 */
	
	public void No_of_sessions_dd (String methodName, String measureName, String targetHost,
		String reportingName, String portNo, String siteName, String info, String msmtHost, 
		 String msmtTime, String state, EgTest testObj)
	{
		String origLine = info;

		// The user name is whatever follows the first field separator; without a separator there
		// is nothing to discover.
		int index = info.indexOf(EgConfigInfo.infoFieldSeparator);

		if (index <0)
			return;

		String s_userName = info.substring(index+1);

		EgCtxProcs prs = new EgCtxProcs();
		prs.execute();
		
		Vector v_User = prs.getUsers();
		Vector v_pid = prs.getPids();
		
		// Users and pids are paired by index, so lists of unequal size cannot be matched.
		if(v_User==null || v_pid==null || v_User.size()!=v_pid.size())
			return;

		ArrayList tempPID = null;

		tempPID = new ArrayList();

		int i_usersize=v_User.size();
		int i_pidsize=v_pid.size();
		
		for(int z=0;z<i_usersize;z++)
		{
			String s_innerUser = (String)v_User.get(z);
			if(s_innerUser.equalsIgnoreCase(s_userName))
			{
				if (z<i_pidsize) tempPID.add(v_pid.get(z));
			}
		}

		int i_pidListSize = tempPID.size();

		if (i_pidListSize==0) // No pids found for this user no point of continuing..
			return;

            CpuUtil cpu1 = new CpuUtil();
            ArrayList al_cpu1=cpu1.execute(false);
    
            if(al_cpu1==null)
        	    return;

            String line_1;
    
    
            int listSize  = al_cpu1.size();

            StringTokenizer st1;

            boolean status = false;
    
            for(int i=0;i<i_pidListSize;i++)
            {
            	String s_inpid = (String)tempPID.get(i);

            	for(int j=0;j<listSize;j++)
            	{
            		line_1	=	(String)al_cpu1.get(j);
            		double d_cpu1=-1,	d_cpu2=-1;			
            		st1	=	new StringTokenizer(line_1,"|");

            		// Each line is expected as "process|cpu|mem|pid"; shorter lines are skipped.
            		if (st1.countTokens()>=4)
            		{
            			String s_process	=	st1.nextToken();
            			String s_cpu		=	st1.nextToken();
            			String s_mem		=	st1.nextToken();
            			String s_pid		=	st1.nextToken();

            			if(s_pid.equalsIgnoreCase(s_inpid))
            			{	
            				try
            				{	
            					d_cpu1	=	Double.parseDouble(s_cpu);
            				}
            				catch(Exception e)
            				{
            					continue;
            				} // end of try catch
            				
            				d_cpu1  = EgMainAgent.reportCpu(d_cpu1,false);
            				try
            				{				
            					d_cpu2	=	Double.parseDouble(s_mem);
            				}
            				catch(Exception e)
            				{
            					continue;
            				} // end of try catch
            		
            				// One row per matching process: pid, process name, CPU and memory,
            				// rounded to two decimals.
            				addLine(s_pid + fieldSep + s_process + fieldSep + round(d_cpu1,2) + fieldSep + round(d_cpu2,2));
            
            				status = true;
            			}
            		
            		
            		} // end of if (st1.countTokens()>=4)
            	} // end of inner for
            } // end of outer for
    
	
            // Upload happens only when at least one row was added.
            if (!status) // No processes to upload though there were pids
            	return;

		try
		{			
			uploadStatus = uploadResults (methodName, measureName,     
 											reportingName, portNo, siteName, info, msmtHost,
 											msmtTime, state);
 			if(uploadStatus== false)
 				return;
 		}
  		catch (Exception e)
  		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
			return;
		}  			
   }           			
}
