package unnamed;

public class VMAgentConnTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public static void main(String args[]) throws Exception
	{
		new VMAgentConnTest_DD("jk");
	}
	public VMAgentConnTest_DD(String s){
		super(s);
	}

	/**
	 * Adds the error text saved by the test, if any, as one line and uploads it. An empty text
	 * returns before any upload.
	 */
	public void Availablity_dd(String msg_prefix, String str_machine, String str_logon, String str_regular_interval, String str_port, String str_remote_user, String str_remote_pwd, String str_valid_dir_path, String str_debug_level, String str_timestamp_flag, EgTest test){
		String agentErrorText = null;
		VMAgentConnTest tObj = null;
		try{
			tObj = (VMAgentConnTest) test;
			agentErrorText = tObj.dd_error;
			if ( agentErrorText == null || agentErrorText.length() == 0 )
				return;
			addLine(agentErrorText);
			
		}catch (Exception e){}
		try{
			uploadStatus = uploadResults(msg_prefix, str_machine, str_regular_interval, str_port, str_remote_user, str_remote_pwd,str_valid_dir_path, str_debug_level, str_timestamp_flag);
			if(uploadStatus) 
				return;			
		}catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
	}
}
