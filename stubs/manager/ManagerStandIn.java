// Stand-in for the agent's manager (a server that commands other machines, not rebuilt): answers the agent's servlets on 127.0.0.1 from a folder of settings and records what the agent sends; licence validation is always refused.
package manager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: ManagerStandIn PORT DIR
 * Serves /final/servlet/com.eg.NAME: EgTimeServlet answers the manager's time, EgLicenseServlet always
 * answers "licence not valid", upload (the agent's measures) answers a line that names no changed file,
 * download answers the file the agent names ("File=/manager/config/eg_tests.ini" is
 * DIR/config/eg_tests.ini) if it exists; any other servlet (UpgradeServlet ...) answers the bytes of
 * DIR/NAME if that file exists; an absent file is answered 404. Every request body is appended to
 * DIR/received.log as "NAME<TAB>line", so a run can be read.
 */
public class ManagerStandIn
{
	private final File dir;
	private HttpServer server = null;

	public ManagerStandIn(File dir)
	{
		this.dir = dir;
	}

	public int start(int port) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/final/servlet/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange)
	{
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.startsWith("com.eg.")) {
				name = name.substring("com.eg.".length());
			}
			ArrayList received = readBody(exchange.getRequestBody());
			record(name, exchange.getRequestURI().getQuery(), received);
			byte[] reply;
			if (name.equals("EgTimeServlet")) {
				reply = objects(Long.valueOf(System.currentTimeMillis()), TimeZone.getDefault(), "", Boolean.FALSE, "");
			} else if (name.equals("EgLicenseServlet")) {
				reply = objects(Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
			} else if (name.equals("upload")) {
				reply = ("received " + received.size() + " lines\n").getBytes(StandardCharsets.UTF_8);
			} else if (name.equals("download")) {
				reply = download(received);
			} else {
				File file = new File(dir, name);
				reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
			if (reply == null) {
				// a manager without the file
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		} catch (Exception e) {
			System.out.println("ManagerStandIn: " + e);
			exchange.close();
		}
	}

	/**
	 * The file the agent names in its "File=/manager/..." line, from under DIR, after the line
	 * "NAME=time" that a download answer starts with; null (404) when there is no such file.
	 */
	private byte[] download(ArrayList received) throws Exception
	{
		for (int i = 0; i < received.size(); i++) {
			String line = String.valueOf(received.get(i));
			if (line.startsWith("File=/manager/")) {
				File file = new File(dir, line.substring("File=/manager/".length()));
				if (!file.isFile()) {
					return null;
				}
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				reply.write((line.substring("File=".length()) + "=" + file.lastModified() + "\n").getBytes(StandardCharsets.UTF_8));
				reply.write(Files.readAllBytes(file.toPath()));
				return reply.toByteArray();
			}
		}
		return new byte[0];
	}

	/** A request body is a stream of serialized objects or text lines. */
	private static ArrayList readBody(InputStream in) throws Exception
	{
		byte[] body = in.readAllBytes();
		ArrayList items = new ArrayList();
		if (body.length > 1 && (body[0] & 0xff) == 0xac && (body[1] & 0xff) == 0xed) {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(body));
			while (true) {
				try {
					items.add(ois.readObject());
				} catch (EOFException eof) {
					break;
				}
			}
		} else if (body.length > 0) {
			for (String line : new String(body, StandardCharsets.UTF_8).split("\r?\n")) {
				items.add(line);
			}
		}
		return items;
	}

	private synchronized void record(String name, String query, ArrayList items) throws Exception
	{
		PrintWriter log = new PrintWriter(new FileWriter(new File(dir, "received.log"), true));
		log.println(name + "\t" + (query == null ? "" : query));
		for (int i = 0; i < items.size(); i++) {
			log.println(name + "\t" + items.get(i));
		}
		log.close();
	}

	private static byte[] objects(Object... items) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		for (Object item : items) {
			oos.writeObject(item);
		}
		oos.close();
		return bytes.toByteArray();
	}

	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args[0]);
		File dir = new File(args[1]);
		ManagerStandIn manager = new ManagerStandIn(dir);
		System.out.println("Manager stand-in listening on 127.0.0.1:" + manager.start(port) + ", serving " + dir.getAbsolutePath());
	}
}
