/*
 * Runs a JSONArrayTask against an HttpServer bound to 127.0.0.1. The server is started before each
 * test and stopped after it, and it serves two fixed bodies: a JSON array at /tableau and a JSON
 * object at /objet. demander sends a GET for a path, then waits for the result by polling while
 * idling the Robolectric main looper. It then requires that exactly one of the two callbacks ran,
 * and that it ran on the main looper's thread. The callbacks write the shared fields tableau,
 * echec, fil and fini, and the tests assert on those fields afterwards.
 */
package com.raldevel.methclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JSONArrayTask against an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class JSONArrayTaskTest {

	/**
	 * Created per test; demander builds its URL from the port this server actually got.
	 */
	private HttpServer serveur;
	private JSONArray tableau;
	private Throwable echec;
	private Thread fil;
	private boolean fini;

	@Before
	public void demarrerServeur() throws IOException {
		// Port 0 lets the system pick a free port, read back later through getAddress().getPort();
		// a backlog of 0 takes the system default.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/tableau", reponse("[1, \"deux\", {\"trois\": 3}]"));
		serveur.createContext("/objet", reponse("{\"pas\": \"un tableau\"}"));
		serveur.start();
	}

	@After
	public void arreterServeur() {
		serveur.stop(0);
	}

	private static HttpHandler reponse(final String corps) {
		return new HttpHandler() {
			public void handle(HttpExchange echange) throws IOException {
				// The length sent is the UTF-8 byte count, not the string length, so the declared
				// length matches what is written; closing the body ends the exchange.
				byte[] octets = corps.getBytes("UTF-8");
				echange.sendResponseHeaders(200, octets.length);
				OutputStream sortie = echange.getResponseBody();
				sortie.write(octets);
				sortie.close();
			}
		};
	}

	private void demander(String chemin) throws InterruptedException {
		new JSONArrayTask(new JSONArrayTask.OnJSONArrayResult() {
			public void onJSONArrayResult(JSONArray jsonArray) {
				tableau = jsonArray;
				fil = Thread.currentThread();
				fini = true;
			}

			public void onJSONRequestFailure(Throwable e) {
				echec = e;
				fil = Thread.currentThread();
				fini = true;
			}
		}).execute(new HttpGet("http://127.0.0.1:" + serveur.getAddress().getPort() + chemin));
		// At most 500 turns of 10 ms, about five seconds. Idling the main looper on each turn runs
		// what the task posted to it, so a callback delivered there can set fini.
		for (int i = 0; i < 500 && !fini; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(fini);
		// Whichever callback ran, it must have run on the main looper's thread.
		assertEquals(Looper.getMainLooper().getThread(), fil);
	}

	@Test
	public void tableauLivreSurLeFilPrincipal() throws Exception {
		demander("/tableau");
		assertNull(echec);
		assertEquals(3, tableau.length());
		assertEquals("deux", tableau.getString(1));
		assertEquals(3, tableau.getJSONObject(2).getInt("trois"));
	}

	@Test
	public void corpsQuiNestPasUnTableauEstUnEchec() throws Exception {
		demander("/objet");
		assertNull(tableau);
		// A body that parses as an object instead of an array comes back through
		// onJSONRequestFailure as a JSONException, and no array is delivered.
		assertTrue(echec instanceof org.json.JSONException);
	}
}
