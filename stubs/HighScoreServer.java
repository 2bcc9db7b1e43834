/*
 * Stand-in for the game's web server, for running the applet on this machine.
 * It serves the files of a folder over HTTP, and takes the score records that
 * the applet POSTs to /score: it keeps them in memory, prints them, and
 * answers with the records so far, highest score first, one a line.
 *
 * Start: java stubs/HighScoreServer.java target/web 8080
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Vector;

public class HighScoreServer {

	/** the records so far, "score#level#game#" */
	private static Vector<String> records = new Vector<String>();

	public static void main(String[] args) throws IOException {
		Path root = Path.of(args[0]).toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
		server.createContext("/", ex -> serveFile(ex, root));
		server.createContext("/score", HighScoreServer::takeScore);
		server.start();
		System.out.println("Serving " + root + " on http://localhost:" + args[1] + "/");
	}

	private static void serveFile(HttpExchange ex, Path root) throws IOException {
		Path file = root.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			answer(ex, 404, "text/plain", "Not found".getBytes());
			return;
		}
		String name = file.getFileName().toString();
		String type = name.endsWith(".jnlp") ? "application/x-java-jnlp-file"
			: name.endsWith(".jar") ? "application/java-archive"
			: name.endsWith(".gif") ? "image/gif" : "text/plain";
		answer(ex, 200, type, Files.readAllBytes(file));
	}

	private static void takeScore(HttpExchange ex) throws IOException {
		if (!ex.getRequestMethod().equals("POST")) {
			answer(ex, 405, "text/plain", "POST a record".getBytes());
			return;
		}
		String record = new String(ex.getRequestBody().readAllBytes()).trim();
		try {
			score(record);
		} catch (NumberFormatException e) {
			answer(ex, 400, "text/plain", ("Not a score record: " + record).getBytes());
			return;
		}
		System.out.println("Score: " + record);
		StringBuffer list = new StringBuffer();
		synchronized (records) {
			records.addElement(record);
			records.sort(Comparator.comparingInt(HighScoreServer::score).reversed());
			for (String r : records) list.append(r).append('\n');
		}
		answer(ex, 200, "text/plain", list.toString().getBytes());
	}

	/** the score at the start of a record */
	private static int score(String record) {
		return Integer.parseInt(record.split("#")[0]);
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		if (!head) out.write(body);
		out.close();
	}
}
