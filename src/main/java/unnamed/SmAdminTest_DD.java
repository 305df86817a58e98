package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SmAdminTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	public SmAdminTest_DD(String hostName)
	{
		super(hostName);
	}

	public void Admin_rejects_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
				String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList lisDDData = ((SmAdminTest)test).getDDData();

			if(lisDDData == null)
				return;

			StringTokenizer t_st = null;
			String token = null;
			String reqName = "";
			String evtDate = "";
			String domain = "";
			String clientIP = "";

			for(int i = 0; i < lisDDData.size(); ++i)
			{
				try
				{
				String sampleLine = (String) lisDDData.get(i);
				if(sampleLine != null)
				{
					t_st = new StringTokenizer(sampleLine);
					// Expects thread id, thread handle, then a token starting with "[" holding the
					// date and time.
					if(t_st.countTokens() > 3)//thread id, thread handle, ..., [date:time] ...
					{
						t_st.nextToken(); //Thread ID
						t_st.nextToken(); //hThread
						token = "";

						//Get up to [
						while(true)
						{
							token = t_st.nextToken();

							if(token.startsWith("["))
								break;
						}

						evtDate = token.substring(1); //removing [
						//Check if its a valid date format
						StringTokenizer t_st2 = new StringTokenizer(evtDate, "/");
						StringTokenizer t_st3 = new StringTokenizer(evtDate, ":");

						// The date must split into three parts on "/" and four on ":", e.g.
						// "10/Mar/2020:12:00:00".
						if((t_st2.countTokens() == 3) && (t_st3.countTokens() == 4))
						{
							//Get up to the token starting with a quote
							while(true)
							{
								token = t_st.nextToken();
									if(token.startsWith("\""))
										break;
							}
							clientIP = token.substring(1);
							//Check for a valid client IP
							t_st2 = new StringTokenizer(clientIP, ".");
							if(t_st2.countTokens() == 4)
							{
								StringBuffer sb = new StringBuffer();
								//Collect tokens up to the closing quote
								while(true)
								{
									token = t_st.nextToken(); //Domain
									if(token.endsWith("\""))
									{
										sb = sb.append(token);
										break;
									}
									else
										sb = sb.append(token);
								}
								token = sb.toString();
								domain = token.substring(0, token.lastIndexOf("\""));
								// The request name is the text after the second quote character in
								// the raw line.
								StringTokenizer st = new StringTokenizer(sampleLine, "\"");
								st.nextToken();
								st.nextToken();
								reqName = st.nextToken().trim();

								addLine(evtDate + fieldSep + domain + fieldSep + clientIP + fieldSep + reqName);
							} //end of if valid client IP
						} //end of if valid date format
					}//end of if(t_st.countTokens() > 3)
				}//end of if(sampleLine != null)
				else
					continue;
				}
				catch(Exception lineEx)
				{
					logToErrorFile ("Error", "Skipping unparsable diagnosis line");
				}
			}// end of for loop
		}//end of try
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile ("Error", "Exception while collecting diagnosis data");
			return;
		}
		try
		{
			// targetHost is not passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile ("Error", "Exception while uploading");
			return;
		}
	}
}
