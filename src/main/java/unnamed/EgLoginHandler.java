/*
 * Login callback that answers every prompt with the user and password fixed at construction,
 * ignoring the prompt's arguments.
 */
package unnamed;

import com.sssw.rt.util.AgiUserLogin;
import com.sssw.rt.util.AgoUserLoginInfo;

public class EgLoginHandler implements AgiUserLogin
{

	String user="",pass="";
	public EgLoginHandler(String u,String p)
	{	
		user=u;
		pass=p;
	}

	public AgoUserLoginInfo prompt(String r, String msg, boolean echo)
	{
		return new AgoUserLoginInfo(user, pass);
	}

}
