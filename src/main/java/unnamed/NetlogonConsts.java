/*
 * Holds hexadecimal status strings, written with an uppercase 0X prefix, that NetlogonFileTest
 * searches for as substrings of uppercased log lines. The uppercase form matters because the lines
 * are converted with toUpperCase before matching, so a lowercase constant would never be found.
 */
package unnamed;

final class NetlogonConsts
{

	public static final String STATUS_SUCCESS = "0X0";

	/**
	 * The filter checks these codes in its own else-if order, not this declaration order, so a
	 * line containing two codes is counted once, under whichever it tests first.
	 */
	public static final String STATUS_NO_SUCH_USER = "0XC0000064";

	public static final String STATUS_LOGON_FAILURE = "0XC000006D";

	public static final String STATUS_WRONG_PASSWORD = "0XC000006A";

	public static final String STATUS_ACCOUNT_DISABLED = "0XC0000072";

	public static final String STATUS_NO_LOGON_SERVERS = "0XC000005E";

	public static final String STATUS_ACCESS_DENIED = "0XC0000022";

	public static final String STATUS_NO_TRUST_LSA_SECRET = "0XC000018A";

	public static final String STATUS_INSUFFICIENT_RESOURCES = "0XC000009A";

	public static final String RPC_NT_CALL_CANCELLED = "0XC0020050";

	public static final String STATUS_NO_MEMORY = "0XC0000017";

	public static final String STATUS_ACCOUNT_RESTRICTION = "0XC000006E";

	public static final String STATUS_PASSWORD_RESTRICTION = "0XC000006C";

	public static final String STATUS_INVALID_WORKSTATION = "0XC0000070";

	public static final String STATUS_ACCOUNT_EXPIRED = "0XC0000193";

	public static final String STATUS_NETLOGON_NOT_STARTED = "0XC0000192";

	public static final String STATUS_PASSWORD_EXPIRED = "0XC0000071";

	public static final String STATUS_INVALID_LOGON_HOURS = "0XC000006F";

	public static final String STATUS_ACCOUNT_LOCKED_OUT = "0XC0000234";

	public static final String STATUS_INVALID_SERVER_STATE = "0XC00000DC";

	public static final String STATUS_PASSWORD_MUST_CHANGE = "0XC0000224";

}
