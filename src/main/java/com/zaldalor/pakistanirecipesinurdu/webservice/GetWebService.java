package com.zaldalor.pakistanirecipesinurdu.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Calls the app's web service with an HTTP GET, the pairs URL-encoded as the query string.
 */
public class GetWebService {

	/** Empty after a call that the server answered with 200, else what went wrong. */
	public String exceptionInloading = "";

	public String callWebService(String url, ArrayList<NameValuePair> pairs) throws IOException {
		StringBuilder query = new StringBuilder();
		// Example: the pair ID = "4 5" gives ?ID=4+5; with no pairs the URL is used unchanged.
		for (NameValuePair pair : pairs) {
			query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
					.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
		try {
			int status = connection.getResponseCode();
			// On an error status the body comes from the error stream, which can be null; then the
			// answer is empty.
			InputStream input = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte data[] = new byte[1024];
			int count;
			while (input != null && (count = input.read(data)) != -1) {
				reply.write(data, 0, count);
			}
			String answer = reply.toString("UTF-8");
			// Set on every call that gets a status, so a 200 clears an earlier error; an
			// IOException leaves it unchanged.
			exceptionInloading = status == HttpURLConnection.HTTP_OK ? "" : "Error: " + status + " " + answer;
			return answer;
		} finally {
			connection.disconnect();
		}
	}

}
