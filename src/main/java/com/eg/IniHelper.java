package com.eg;

/**
 * One entry to be written to, or removed from, an .ini file: the subject, the variable, its value
 * and, where the caller needs one, the action that led to it.
 */
public class IniHelper {
	private String action;
	private String subject;
	private String variable;
	private String value;

	public IniHelper(String subject, String variable) {
		this(null, subject, variable, null);
	}

	public IniHelper(String subject, String variable, String value) {
		this(null, subject, variable, value);
	}

	public IniHelper(String action, String subject, String variable, String value) {
		this.action = action;
		this.subject = subject;
		this.variable = variable;
		this.value = value;
	}

	public String getAction() {
		return action;
	}

	public String getSubject() {
		return subject;
	}

	public String getVariable() {
		return variable;
	}

	public String getValue() {
		return value;
	}
}
