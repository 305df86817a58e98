package unnamed;

import java.util.ArrayList;

public class O365UserLogtest_DD extends EgTest_DD
  {
    boolean uploadStatus = false;




    public O365UserLogtest_DD(String name)
    {
      super(name);
    }





    public void Deleted_users_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)ex).dd_deleteduser;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }





    public void Password_exp_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)ex).dd_passnever;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }




    public void Unlicensed_users_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)ex).dd_unliceuser;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD ", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {

	this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }



    public void Blocked_users_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)ex).dd_blocked;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }


    
    public void user_pwdexpire_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
    {
      try
      {
	
	ArrayList tmpVal = ((O365UserLogtest)ex).dd_usernever;

	if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
	{
	  return;
	}
	for(int i=0; tmpVal.size()>i;i++)
	  addLine((String)tmpVal.get(i));
      }
      catch (Exception e)
      {
	logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
      }
      try
      {
	this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

	if (this.uploadStatus);

      } 
      catch (Exception e) { 
	logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
      }
    }

    
             public void MFA_enabled_users_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
             {
               try
               {
                 ArrayList tmpVal = ((O365UserLogtest)ex).dd_MFAEnableduser;

                 if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
                 {
                   return;
                 }
                 for(int i=0; tmpVal.size()>i;i++)
                   addLine((String)tmpVal.get(i));
               }
               catch (Exception e)
               {
                 logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
               }
               try
               {
                 this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

                 if (this.uploadStatus);

               }
               catch (Exception e) {
                 logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
               }
             }


             public void MFA_enforced_users_dd(String CDP_IP, String MeasureInterval, String unusedParam, String ProbeId, String brCount, String passCount, String ConfigFilePath, String InstallDir, String UniqueId, String isMonitorName, EgTest ex)
             {
               try
               {
                 ArrayList tmpVal = ((O365UserLogtest)ex).dd_MFAEnforceduser;

                 if((tmpVal == null) || (tmpVal.size() == 0) || (tmpVal.isEmpty()))
                 {
                   return;
                 }
                 for(int i=0; tmpVal.size()>i;i++)
                   addLine((String)tmpVal.get(i));
               }
               catch (Exception e)
               {
                 logToErrorFile("Error Occured O365UserLogtest_DD", EgInstallInfo.getStackTraceAsString(e));
               }
               try
               {
                 this.uploadStatus = uploadResults(CDP_IP, MeasureInterval, ProbeId, brCount, passCount, ConfigFilePath, InstallDir, UniqueId, isMonitorName);

                 if (this.uploadStatus);

               }
               catch (Exception e) {
                 logToErrorFile("Error", "Exception while uploading O365UserLogtest_DD");
               }
             }




    
  }
