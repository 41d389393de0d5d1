// Stand-in for the app's web service and image host, which can't be had: see README.
// Run by hand: java stubs/WallpaperServer.java <port> <image folder>
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GET .../WallpapersViewsIncrease?ID=n and .../WallpapersDowloadsIncrease?ID=n add one to that
 * ID's count and answer it; GET /Images/wallpapers/name answers the file from the image folder.
 */
public class WallpaperServer {

	private final HttpServer server;
	private final File imageFolder;
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();

	public WallpaperServer(int port, File imageFolder) throws IOException {
		this.imageFolder = imageFolder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The count of a counter ("WallpapersViewsIncrease" or "WallpapersDowloadsIncrease") for an ID. */
	public int count(String counter, String id) {
		return counts.getOrDefault(counter + "/" + id, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String counter = path.substring(path.lastIndexOf('/') + 1);
		String query = exchange.getRequestURI().getRawQuery();
		if (path.startsWith("/Images/wallpapers/")) {
			File file = new File(imageFolder, path.substring("/Images/wallpapers/".length()));
			if (!file.isFile() || !imageFolder.equals(file.getParentFile())) {
				answer(exchange, HttpURLConnection.HTTP_NOT_FOUND, "Not found".getBytes("UTF-8"));
			} else {
				answer(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()));
			}
		} else if ((counter.equals("WallpapersViewsIncrease") || counter.equals("WallpapersDowloadsIncrease"))
				&& query != null && query.startsWith("ID=")) {
			String id = URLDecoder.decode(query.substring(3).split("&")[0], "UTF-8");
			answer(exchange, HttpURLConnection.HTTP_OK, ("" + counts.merge(counter + "/" + id, 1, Integer::sum)).getBytes("UTF-8"));
		} else {
			answer(exchange, HttpURLConnection.HTTP_NOT_FOUND, "Not found".getBytes("UTF-8"));
		}
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream output = exchange.getResponseBody();
		output.write(body);
		output.close();
	}

	public static void main(String[] args) throws IOException {
		new WallpaperServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Listening on http://127.0.0.1:" + args[0] + "/");
	}

}
