/*
 * Checks whether a set of logon parameters works on a host by running ipconfig through the
 * eGRunAS.exe helper, and records the outcome as messages. The constructor parses "-name:value"
 * arguments, builds the helper command and calls validate at once, so the messages are ready when
 * getValidationMsgs is called. validate relies on isValid for the logon result and on the
 * inherited reachability check to tell a bad host from bad credentials; each message is a label
 * and a status joined by "$#$".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

/**
 * This class validates the username, password, domain and host parameters and returns the validation messages.
 */
public class EgRunAsValidator extends EgServerValidator
{
	private String host			= "";
	private String username		= "";
	private String password		= "";
	private String domain		= "";
	private String command		= "";
	private ArrayList validationMsgs = new ArrayList();

    public EgRunAsValidator(String[] paramArg, Boolean boolflag)
    {
        super(paramArg);

        if(paramArg != null && paramArg.length > 0)
        {
        	for(int i = 0; i < paramArg.length; i++)
            {
            	String temp = paramArg[i];
            	// Arguments are split at the first colon only, so "-Password:a:b" has the value
            	// a:b; arguments without a colon are skipped.
            	int in = temp.indexOf(":");
            	if(in == -1)
            	{
                    continue;
                }
            	else
            	{
                    String tempStr = temp.substring(0, in);
                    String tempStr1 = temp.substring(in + 1);
                    if(tempStr == null || tempStr1 == null)
                    {
                        continue;
                    }
                    tempStr = tempStr.trim();
                    tempStr1 = tempStr1.trim();

                    // The -domain_user, -domain_password, -domain_name and
                    // -Fully_qualified_domain_name aliases apply only while the main field is
                    // still empty, so order matters: -Username always sets the value, but an alias
                    // given after a non-blank one is ignored.
                    if(tempStr.equalsIgnoreCase("-host"))
                    {
                    	host = tempStr1;
                    }
                    else if((tempStr.equalsIgnoreCase("-Username")) || 
                    		((username == null || username.trim().length() == 0) && tempStr.equalsIgnoreCase("-domain_user")))
                    {
                    	username = tempStr1;
                    }                    
                    else if((tempStr.equalsIgnoreCase("-Password")) || 
                    		((password == null || password.trim().length() == 0) && tempStr.equalsIgnoreCase("-domain_password")))
                    {
                    	tempStr1 = tempStr1.trim();
                        tempStr1 = EgCrypt.decrypt(tempStr1);
                        // The decrypted password is cut at the first "~EG~", so pw~EG~x gives pw.
                        int idx = tempStr1.indexOf("~EG~");
                        if(idx != -1)
                            tempStr1 = tempStr1.substring(0,idx);
                        password = tempStr1;
                    }
                    else if((tempStr.equalsIgnoreCase("-Domain")) || 
                    		((domain == null || domain.trim().length() == 0) && tempStr.equalsIgnoreCase("-domain_name")))
                    {
                    	domain = tempStr1;
                    }
                    else if((domain == null || domain.trim().length() == 0) && tempStr.equalsIgnoreCase("-Fully_qualified_domain_name"))
                    {
                    	domain = tempStr1;
                    }
                }
            }
        }
        validationMsgs = new ArrayList();
        // The password is passed in the form produced by oldencrypt, and ipconfig is always the
        // program run as the test.
        command = EgInstallInfo.getInstallDir() +"/bin/eGRunAS.exe "+username+" "+EgCrypt.oldencrypt(password)+" "+domain+" " + "\"ipconfig\"";
        validate();
    }

    public void validate()
    {
        try
        {
            if(isValid())
            {
            	validationMsgs.add("Logon Validation$#$OK");
	            validationMsgs.add("Host IP/Name$#$OK");
		        return;
            }			
			// Reached only when logon fails; an unreachable host is reported against the host,
			// otherwise the host is marked OK and only the logon fails.
			if(!isIPReachable())
            {
				validationMsgs.add("Logon Validation$#$Failed");
				validationMsgs.add("Host IP/Name$#$Host IP/Name '"+host+"' is invalid or Host IP/Name is unreachable");
            }
			else
			{
				validationMsgs.add("Logon Validation$#$Failed ");
				validationMsgs.add("Host IP/Name$#$OK");
			}
        }
		catch(Exception e)
		{
			// An exception leaves the message list as it was when the exception occurred.
			e.printStackTrace();
			return;
		}	
	}

	private boolean isValid()
	{
		boolean isvalid = false;

        try
		{
			// The first element holds the helper's output lines and the second its error lines;
			// fewer than two elements counts as failure.
			ArrayList allres = EgUtilities.createInstance().getExecOutputLines(command);

			if(allres == null || allres.size() < 2)
            {
            	isvalid = false;
            }
            else
            {
	        	ArrayList result 		= (ArrayList)allres.get(0);
    			ArrayList errorResult 	= (ArrayList)allres.get(1);

				// Logon is valid only when the output has lines and none of them equals the
				// helper's usage line; every branch of the inner check leaves isvalid false.
				if((result == null || result.size() <= 0) || 
					result.indexOf("eGRunAs.exe <username> <password> <domain> <exe> <args>") != -1)
            	{
                    if((errorResult == null) || (errorResult.size() >0))
                    {
                    	isvalid = false;
                    }
                    else
                    {
                       	if(result == null || result.size() == 0)
                        {
                          	isvalid = false;
                        }
                    }
                }
            	else
            	{
                    isvalid = true;
                }

            }
        }
        catch(Exception e)
        {
            isvalid = false;
        }
        return isvalid;
    }

    public ArrayList getValidationMsgs()
    {
        return validationMsgs;
    }
    
    public static void main(String[] args)
    {
        // The constructor already runs the validation, so the list is complete here.
        EgRunAsValidator vldtr = new EgRunAsValidator(args,Boolean.TRUE);
        ArrayList arrlst = vldtr.getValidationMsgs();
    }
}
