package unnamed;

/**
 * One login (domain, user, password) that a command inside a guest runs with.
 */
public class VmCommandLoginInfo {

	private String strDomain = "";
	private String strUser = "";
	private String strPassword = "";

	public void setDomain(String strDomain) {
		this.strDomain = strDomain;
	}

	public String getDomain() {
		return strDomain;
	}

	public void setUser(String strUser) {
		this.strUser = strUser;
	}

	public String getUser() {
		return strUser;
	}

	public void setPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getPassword() {
		return strPassword;
	}
}
