// Stand-in for the websites, the app's own site and the image hosts (none reachable here): a small
// HTTP server on 127.0.0.1:80 that answers each request with the file <folder>/<Host>/<path>?<query>,
// else <folder>/<Host>/<path> (index.html for a bare folder), else 404. stubs/hosts points every
// host name the app uses at this machine.
package sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class SiteServer
{
	private final HttpServer server;
	private final File folder;

	public SiteServer(File folder) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		File site = new File(folder, host);
		File file = query != null ? new File(site, path + "?" + query) : null;
		if (file == null || !file.isFile())
			file = new File(site, path);
		if (file.isDirectory())
			file = new File(file, "index.html");
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(site.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
