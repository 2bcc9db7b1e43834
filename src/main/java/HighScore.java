import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Submits the score of a game to the high score server.
 */
class HighScore {

	/**
	 * POSTs the record to the server and shows its answer in the status line.
	 * A failure is reported on System.err, and the game goes on.
	 */
	static void submitScore(Applet applet, URL serverUrl, String record) {
		try {
			URLConnection conn = serverUrl.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain");
			OutputStream out = conn.getOutputStream();
			// The record is encoded in the platform's default charset.
			out.write(record.getBytes());
			out.close();

			// Reading the reply is what completes the POST and waits for the server. Lines are
			// joined with two spaces and the trailing ones trimmed.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer answer = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null)
				answer.append(line).append("  ");
			in.close();
			applet.showStatus(answer.toString().trim());
		} catch (IOException e) {
			System.err.println("Could not submit the score to " + serverUrl + ": " + e);
		}
	}
}
