/*
 * Stand-in for the FaceTec server the app talks to (not served by any registry): a small HTTP
 * server on loopback. Tests start it and pass its base URL as Config.baseUrl; for a try by hand,
 * run main with a port. Enrollments live in memory, keyed by externalDatabaseRefID; a 3D match
 * succeeds only for the very face scan that was enrolled. /getInitString is the licence endpoint
 * and always refuses.
 */
package facetecserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceTecServer {
  private final HttpServer server;
  private final Map<String, String> enrollments = new ConcurrentHashMap<>();

  public FaceTecServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    int status = 200;
    JSONObject reply;
    try {
      JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
      switch (exchange.getRequestURI().getPath()) {
        case "/session-token":
          reply = new JSONObject().put("success", true).put("sessionToken", UUID.randomUUID().toString());
          break;
        case "/liveness-3d":
          reply = validScan(request.optString("faceScan")) ? processed("liveness") : refused("faceScan is not a valid scan");
          break;
        case "/enrollment-3d":
          reply = enroll(request);
          break;
        case "/enrollment-3d-delete":
          reply = enrollments.remove(request.optString("externalDatabaseRefID")) != null
              ? new JSONObject().put("success", true) : refused("No enrollment for this externalDatabaseRefID");
          break;
        case "/match-3d-3d":
          reply = match(request);
          break;
        case "/match-3d-2d-idscan":
          reply = !enrollments.containsKey(request.optString("externalDatabaseRefID")) ? refused("No enrollment for this externalDatabaseRefID")
              : validScan(request.optString("idScan")) ? processed("idscan") : refused("idScan is not a valid scan");
          break;
        case "/getInitString":
          status = 403;
          reply = refused("This device holds no licence");
          break;
        default:
          status = 404;
          reply = refused("Unknown endpoint");
      }
    } catch (JSONException e) {
      status = 400;
      reply = new JSONObject();
      try { reply.put("success", false).put("errorMessage", "Request body is not JSON"); } catch (JSONException ignored) { }
    }
    byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, out.length);
    try (OutputStream stream = exchange.getResponseBody()) {
      stream.write(out);
    }
  }

  private JSONObject enroll(JSONObject request) throws JSONException {
    String id = request.optString("externalDatabaseRefID");
    String faceScan = request.optString("faceScan");
    if (id.isEmpty() || !validScan(faceScan)) return refused("externalDatabaseRefID and a valid faceScan are required");
    if (enrollments.putIfAbsent(id, faceScan) != null) return refused("An enrollment already exists for this externalDatabaseRefID");
    return processed("enrollment");
  }

  private JSONObject match(JSONObject request) throws JSONException {
    String enrolled = enrollments.get(request.optString("externalDatabaseRefID"));
    if (enrolled == null) return refused("No enrollment for this externalDatabaseRefID");
    if (!enrolled.equals(request.optString("faceScan"))) return refused("The face scan does not match the enrollment");
    // In this stub, a successful match always reports matchLevel 10, rather than a level worked
    // out from comparing the scans as the real server does.
    return processed("match").put("matchLevel", 10);
  }

  /**
   * In this stub, any non-empty string that decodes as Base64 to at least one byte counts as a
   * valid scan, so liveness, enrollment and ID-scan checks accept arbitrary data, whereas the real
   * FaceTec server judges the biometric content of the scan.
   */
  private static boolean validScan(String scan) {
    try {
      return !scan.isEmpty() && Base64.getDecoder().decode(scan).length > 0;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  private static JSONObject processed(String kind) throws JSONException {
    return new JSONObject().put("success", true).put("wasProcessed", true)
        .put("scanResultBlob", kind + ":" + UUID.randomUUID());
  }

  private static JSONObject refused(String message) {
    try {
      return new JSONObject().put("success", false).put("wasProcessed", false).put("errorMessage", message);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void main(String[] args) throws IOException {
    FaceTecServer server = new FaceTecServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    System.out.println("FaceTec server stand-in at " + server.baseUrl());
  }
}
