package eg.netflow.flow.analyzer;

/**
 * One "key=value" line of a section of eg_netflow.ini, as read by iniReader: for PROTOCOL_TYPE the
 * protocol name and number, for PROTOCOL_RULE the application name and its "TYPE:ports" clauses.
 */
public class Rule {

	public String key;
	public String value;

	public Rule(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String toString() {
		return key + "=" + value;
	}
}
