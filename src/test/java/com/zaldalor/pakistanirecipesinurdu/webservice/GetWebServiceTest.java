/*
 * Runs GetWebService against a real local HTTP server to check how it reports answers: a status
 * other than 200 leaves a message in exceptionInloading, a 200 clears it, and a refused connection
 * surfaces as an IOException.
 */
package com.zaldalor.pakistanirecipesinurdu.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import stubs.WallpaperServer;

public class GetWebServiceTest {

	private static ArrayList<NameValuePair> id(String id) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ID", id));
		return pairs;
	}

	@Test
	public void answerOtherThan200FillsExceptionInloadingAnd200EmptiesIt() throws Exception {
		WallpaperServer server = new WallpaperServer(0, new File("."));
		String service = "http://127.0.0.1:" + server.getPort() + "/Services/VideoApps.asmx";
		try {
			GetWebService webService = new GetWebService();
			// The ID 4 5 contains a space, so it reaches the counter as 4 5 only if the client
			// encodes it and the server decodes it.
			webService.callWebService(service + "/NoSuchMethod", id("4 5"));
			assertTrue(webService.exceptionInloading.contains("404"));
			webService.callWebService(service + "/WallpapersViewsIncrease", id("4 5"));
			assertEquals("", webService.exceptionInloading);
			assertEquals(1, server.count("WallpapersViewsIncrease", "4 5"));
		} finally {
			server.stop();
		}
	}

	@Test(expected = IOException.class)
	public void unreachableServerThrows() throws Exception {
		// Binding port 0 gets a free port, and closing the socket at once leaves a port on which
		// nothing listens.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		new GetWebService().callWebService("http://127.0.0.1:" + socket.getLocalPort() + "/Services", id("4"));
	}

}
