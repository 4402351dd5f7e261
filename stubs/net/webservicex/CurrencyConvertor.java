// Stand-in for the currency service at www.webservicex.net, which is gone: it answers ConversionRate on
// 127.0.0.1 with a rate worked out from its own table, and the app reaches it through http.proxyHost/Port.
package net.webservicex;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CurrencyConvertor
{
	// Units of each currency that one US dollar buys.
	private static final Map<String, Double> PER_DOLLAR =
			Map.of("USD", 1.0, "EUR", 0.9, "GBP", 0.8, "JPY", 150.0, "MXN", 17.0);

	public static HttpServer start() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/CurrencyConvertor.asmx/ConversionRate", exchange ->
		{
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
			{
				String[] parts = pair.split("=", 2);
				query.put(parts[0], parts.length > 1 ? parts[1] : "");
			}
			Double from = PER_DOLLAR.get(query.get("FromCurrency")), to = PER_DOLLAR.get(query.get("ToCurrency"));
			if (from == null || to == null)
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			// The rate is always to / from taken from the fixed table, so USD to JPY gives
			// 150.0/1.0 = 150.0, whereas the public service answered with market rates.
			byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<double xmlns=\"http://www.webserviceX.NET/\">"
					+ to / from + "</double>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
