package com.eg;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Traces the route to a host with the system's traceroute (tracert on Windows).
 *
 * The answer maps the hop number ("1", "2", ...) to the address (or name) of the router that
 * answered at that hop, or "*" when none answered. null when the trace could not be run.
 */
public class EgTraceRoute
{
	/**
	 * maxHops and wait (seconds per probe) bound the trace; queries is the number of probes per
	 * hop (0 leaves traceroute's default); screening "I" asks for addresses only (no name
	 * lookups). debug prints the command and its output.
	 */
	public Hashtable runTrace(String host, int maxHops, int wait, int queries, String screening, boolean debug)
	{
		if (!isHostName(host))
			return null;
		String command = "traceroute -m " + maxHops + " -w " + wait;
		if (queries > 0)
			command += " -q " + queries;
		if (screening != null && screening.equals("I"))
			command += " -n";
		command += " " + host;
		// The whole trace gets at most wait x hops x probes seconds, and a minimum of 4.
		long timeout = (long) wait * maxHops * (queries > 0 ? queries : 3);
		if (timeout < 4)
			timeout = 4;
		ArrayList out = EgUtilities.createInstance(debug).getExecOutputLines(command, timeout, "traceroute");
		return parse(out, debug);
	}

	/**
	 * The same with tracert, which gives addresses only (-d); wait is passed to its -w option.
	 */
	public Hashtable runTraceForWin(String host, int maxHops, int wait)
	{
		if (!isHostName(host))
			return null;
		String command = "cmd.exe /c tracert -d -h " + maxHops + " -w " + wait + " " + host;
		long timeout = (long) wait * maxHops;
		if (timeout < 4)
			timeout = 4;
		ArrayList out = EgUtilities.createInstance().getExecOutputLines(command, timeout, "tracert");
		return parse(out, false);
	}

	/**
	 * Hop lines start with the hop number; the first field after it that is neither '*' nor a time
	 * (a number, "ms", "<1") is the router. A hop with stars only is "*".
	 */
	private Hashtable parse(ArrayList out, boolean debug)
	{
		if (out == null || out.size() < 2)
			return null;
		ArrayList lines = (ArrayList) out.get(0);
		if (lines == null)
			return null;
		Hashtable routes = new Hashtable();
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			if (debug)
				System.out.println("[EgTraceRoute] " + line);
			if (line.length() == 0)
				continue;
			StringTokenizer st = new StringTokenizer(line, " \t");
			String hop = st.nextToken();
			try {
				Integer.parseInt(hop);
			} catch (Exception e) {
				continue;
			}
			String router = "*";
			// tracert ends a hop without answer with "Request timed out."
			while (line.indexOf("timed out") < 0 && st.hasMoreTokens()) {
				String tok = st.nextToken();
				if (tok.equals("*") || tok.equalsIgnoreCase("ms") || tok.startsWith("<") || tok.startsWith("!"))
					continue;
				if (isNumber(tok) || (tok.endsWith("ms") && isNumber(tok.substring(0, tok.length() - 2))))
					continue;
				if (tok.startsWith("(") && tok.endsWith(")"))
					tok = tok.substring(1, tok.length() - 1);
				router = tok;
				break;
			}
			// A hop seen twice (traceroute prints a line per router when they differ) keeps the
			// first router.
			if (!routes.containsKey(hop))
				routes.put(hop, router);
		}
		return routes;
	}

	private static boolean isNumber(String s)
	{
		if (s.length() == 0)
			return false;
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Letters, digits, '.', '_', ':' and '-' (not first), which covers names, IPv4 and IPv6; the
	 * host goes on a command line.
	 */
	private static boolean isHostName(String host)
	{
		return host != null && host.matches("[A-Za-z0-9._:][A-Za-z0-9._:\\-]*");
	}
}
