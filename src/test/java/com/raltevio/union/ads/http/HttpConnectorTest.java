/*
 * Tests HttpConnector and ThreadedHttpConnector against the stub. Text answers reach a
 * ResponseListener and JSON answers reach a JsonResponseHandler, and answer tags any reply
 * delivered off the main looper. HttpConnector is answered before each call returns, since the
 * first test asserts straight after each call without waiting. ThreadedHttpConnector needs
 * idleUntil before each answer appears.
 */
package com.raltevio.union.ads.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.raltevio.union.ads.AdTestBase;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Test;

public class HttpConnectorTest extends AdTestBase {
  final List<String> answers = new CopyOnWriteArrayList<>();
  /**
   * Asking native-feed for 3 ads yields a JSON answer whose intADCount is 3.
   */
  final Map<String, String> feed = Map.of("posid", "native-feed", "adcount", "3");

  void answer(String a) {
    answers.add(Looper.myLooper() == Looper.getMainLooper() ? a : "off main: " + a);
  }

  final ResponseListener text = new ResponseListener() {
    @Override public void onSuccess(String r) { answer(r); }
    @Override public void onFailure(String e) { answer("failure"); }
  };

  final JsonResponseHandler json = new JsonResponseHandler() {
    @Override public void onJsonSuccess(JSONObject o) { answer("ads " + o.optInt("intADCount")); }
    @Override public void onJsonFailure(JSONObject o) { answer("json failure"); }
  };

  static String closedPort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return "http://127.0.0.1:" + s.getLocalPort() + "/x";
    }
  }

  @Test
  public void getPostAndFetchReachTheServer() {
    HttpConnector c = new HttpConnector();
    c.get(server.adUrl(), feed, json);
    assertEquals("native-feed", server.lastAdRequest().get("posid"));
    c.post(server.adUrl(), Map.of("posid", "splash-app"), json);
    assertEquals("splash-app", server.lastAdRequest().get("posid"));
    c.get(server.base() + "/page/sale", null, text);
    // fetch has no callback, so only the server's hit count shows it was sent.
    c.fetch(server.base() + "/track/show", feed);
    assertEquals(1, server.hits("/track/show"));
    // Only three answers exist because fetch adds none; the third is the page's HTML.
    assertEquals(List.of("ads 3", "ads 1"), answers.subList(0, 2));
    assertTrue(answers.get(2).contains("<title>Spring Sale</title>"));
  }

  @Test
  public void notJsonOrFailedRequestsEndInFailure() throws Exception {
    // An HTML page given to the JSON handler ends in onJsonFailure.
    new HttpConnector().get(server.base() + "/page/sale", null, json);
    new HttpConnector().get(closedPort(), null, text);
    // One connector reused for two failing posts reports each failure separately.
    HttpConnector again = new HttpConnector();
    again.post(closedPort(), feed, json);
    again.post(closedPort(), feed, json);
    assertEquals(List.of("json failure", "failure", "json failure", "json failure"), answers);
  }

  @Test
  public void threadedAnswersOnTheCallersLooper() throws Exception {
    ThreadedHttpConnector c = new ThreadedHttpConnector();
    c.get(server.adUrl(), feed, json);
    // Each call is awaited before the next, so the answers stay in call order.
    idleUntil("the ads", () -> answers.size() == 1);
    c.get(closedPort(), null, text);
    idleUntil("the get failure", () -> answers.size() == 2);
    c.post(closedPort(), feed, text);
    idleUntil("the post failure", () -> answers.size() == 3);
    assertEquals(List.of("ads 3", "failure", "failure"), answers);
  }
}
