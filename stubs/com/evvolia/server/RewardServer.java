// Stand-in for the game's reward server: grants from the command line (gameid:uuid=amount), each paid once, then 0.
package com.evvolia.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RewardServer
{
	public static void main(String[] args) throws Exception
	{
		start(args);
	}

	// Serves until stop(0)
	public static HttpServer start(String... grants) throws Exception
	{
		Map<String, String> left = new HashMap<>();
		for (String g : grants)
			left.put(g.substring(0, g.indexOf('=')), g.substring(g.indexOf('=') + 1));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 33364), 0);
		server.createContext("/GameData/GameReward.aspx", ex ->
		{
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&"))
			{
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			String reward;
			synchronized (left)
			{
				reward = left.remove(form.get("gameid") + ":" + form.get("idx"));
			}
			byte[] out = ((reward == null ? "0" : reward) + "\n").getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(out);
			}
		});
		server.start();
		return server;
	}
}
