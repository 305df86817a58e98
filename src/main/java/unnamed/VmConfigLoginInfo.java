package unnamed;

/**
 * The guest logins as configured for a host: domains, users and passwords, each a list joined
 * by the separators of VmConstants. VmLoginInfoService splits them into VmCommandLoginInfo.
 */
public class VmConfigLoginInfo {

	private String strDomains = "";
	private String strUsers = "";
	private String strPasswords = "";

	public VmConfigLoginInfo(String strDomains, String strUsers, String strPasswords) {
		this.strDomains = strDomains;
		this.strUsers = strUsers;
		this.strPasswords = strPasswords;
	}

	public String getDomains() {
		return strDomains;
	}

	public String getUsers() {
		return strUsers;
	}

	public String getPasswords() {
		return strPasswords;
	}
}
