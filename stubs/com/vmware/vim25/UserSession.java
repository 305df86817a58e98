// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

public class UserSession {
	private String key;
	private String userName;
	private String fullName;
	private XMLGregorianCalendar loginTime;
	private XMLGregorianCalendar lastActiveTime;
	private String locale;
	private String messageLocale;

	public String getKey() {
		return key;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public XMLGregorianCalendar getLoginTime() {
		return loginTime;
	}

	public XMLGregorianCalendar getLastActiveTime() {
		return lastActiveTime;
	}

	public String getLocale() {
		return locale;
	}

	public String getMessageLocale() {
		return messageLocale;
	}
}
