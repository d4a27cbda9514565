/*
 * Stand-in for the app's own server (AppData.ADMIN_SEVER_URL), which can't be had here: a small
 * HTTP server on the JDK's com.sun.net.httpserver that answers from its data file, data.tsv beside
 * it, computing each answer from the request. Start it with
 *   java -cp target/classes server.StandInServer PORT
 * and point AppData.ADMIN_SEVER_URL at the address it prints.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {
	// Fields of a spot record.
	private static final int ID = 1, CATEGORY = 2, PREF = 3, LAT = 4, LON = 5, LANDMARK = 6,
			MOVIE = 7, LINK = 8, TITLE = 9, COMMENT = 11;

	private final List<String[]> records = new ArrayList<String[]>();
	private final HttpServer http;

	public static void main(String[] args) throws IOException {
		System.out.println("Serving " + start(Integer.parseInt(args[0])).url());
	}

	/** Starts on 127.0.0.1 at the given port, or at a free one for 0. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	private StandInServer(int port) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				StandInServer.class.getResourceAsStream("data.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				records.add(line.split("\t", -1));
			}
		}
		reader.close();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		String[] imageOf = path.startsWith("/img/") ? spot(path.replaceAll("\\D", "")) : null;
		if (path.equals("/xml/get_latlng.xml")) {
			String[] r = records("latlng").get(0);
			sendXml(exchange, "<geoxmls><geoxml><lat>" + r[1] + "</lat><lng>" + r[2] + "</lng><accuracy>"
					+ r[3] + "</accuracy><time>" + r[4] + "</time></geoxml></geoxmls>");
		} else if (path.equals("/xml/get_category.xml")) {
			StringBuilder xml = new StringBuilder("<categories>");
			for (String[] r : records("category")) {
				xml.append("<category>").append(element("categoryID", r[1])).append(element("categoryName", r[2]))
						.append(element("categoryNameKR", r[3])).append(element("categoryNameEN", r[4]))
						.append(element("categoryNameCN", r[5])).append(element("categoryNameTW", r[6]))
						.append("</category>");
			}
			sendXml(exchange, xml.append("</categories>").toString());
		} else if (path.equals("/xml/get_xml_v6.php")) {
			sendXml(exchange, spots(query, self));
		} else if (path.equals("/xml/get_geodata_v2.php")) {
			String[] spot = spot(first(query, "articleID"));
			if (spot == null) {
				send(exchange, 404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String language = first(query, "language");
			sendXml(exchange, "<articles><article>" + element("articleID", spot[ID])
					+ element("title", text(spot, TITLE, language)) + element("image", image(self, spot))
					+ element("comment", text(spot, COMMENT, language)) + element("movie", spot[MOVIE])
					+ element("link", spot[LINK]) + "</article></articles>");
		} else if (imageOf != null) {
			send(exchange, 200, "image/png", png(imageOf));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The spots of the categories sent (all when none is), of pref_id unless it is 0, nearest first. */
	private String spots(Map<String, List<String>> query, String self) {
		List<String> categories = query.get("cate[]");
		String pref = first(query, "pref_id");
		final double lat = Double.parseDouble(first(query, "lat"));
		final double lng = Double.parseDouble(first(query, "lng"));
		List<String[]> spots = new ArrayList<String[]>();
		for (String[] spot : records("spot")) {
			if ((categories == null || categories.contains(spot[CATEGORY]))
					&& (pref == null || pref.equals("0") || pref.equals(spot[PREF]))) {
				spots.add(spot);
			}
		}
		spots.sort(Comparator.comparingDouble(spot -> metres(lat, lng, spot)));
		StringBuilder xml = new StringBuilder("<articles>");
		for (String[] spot : spots) {
			xml.append("<article>").append(element("articleID", spot[ID]))
					.append(element("title", text(spot, TITLE, first(query, "language"))))
					.append(element("lat", spot[LAT])).append(element("lon", spot[LON]))
					.append(element("image", image(self, spot))).append(element("landmark", spot[LANDMARK]))
					.append(element("categoryID", spot[CATEGORY])).append("</article>");
		}
		return xml.append("</articles>").toString();
	}

	private static double metres(double lat, double lng, String[] spot) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(Double.parseDouble(spot[LAT]));
		double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(spot[LON]) - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The text in English for "en", else in Japanese, the only other language the data holds. */
	private static String text(String[] spot, int field, String language) {
		return "en".equals(language) && !spot[field + 1].isEmpty() ? spot[field + 1] : spot[field];
	}

	private static String image(String self, String[] spot) {
		return self + "img/" + spot[ID] + ".png";
	}

	/** A plain square in a colour of the spot's own. */
	private static byte[] png(String[] spot) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(Integer.parseInt(spot[ID]) * 0.17f, 0.5f, 0.95f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private String[] spot(String articleID) {
		for (String[] spot : records("spot")) {
			if (spot[ID].equals(articleID)) {
				return spot;
			}
		}
		return null;
	}

	private List<String[]> records(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] r : records) {
			if (r[0].equals(kind)) {
				found.add(r);
			}
		}
		return found;
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}

	private static Map<String, List<String>> parseQuery(String raw) {
		Map<String, List<String>> query = new HashMap<String, List<String>>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<String>())
					.add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null ? null : values.get(0);
	}

	private static void sendXml(HttpExchange exchange, String body) throws IOException {
		send(exchange, 200, "text/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
