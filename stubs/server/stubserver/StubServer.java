// Stand-in for the app's web server (and for Google's geocoding of the address screens), run in-process
// by the tests and the start: POST /api/<Method> with form parameters answers the reply text the app parses;
// GET /files/<name> serves the files it links to; GET .../geocode/xml answers from the seed's places.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer
{
    /** One web method: the parameters sent in, the reply text out. */
    public interface Handler
    {
        String handle(Params params);
    }

    private static StubServer running;

    private final HttpServer httpServer;
    private final Store store = new Store();
    private final Map<String, Handler> methods = new HashMap<>();
    private final GeoApi geoApi = new GeoApi(store);

    private StubServer(int port) throws IOException
    {
        store.baseUrl = "http://127.0.0.1:" + port + "/";
        new AccountApi(store).register(methods);
        new FamilyApi(store).register(methods);
        new RecordApi(store).register(methods);
        new NotificationApi(store).register(methods);
        new ReminderApi(store).register(methods);
        new OrderApi(store).register(methods);
        new LabApi(store).register(methods);

        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        httpServer.createContext("/api/", this::onApi);
        httpServer.createContext("/files/", this::onFile);
        httpServer.createContext("/", this::onOther);
        httpServer.setExecutor(Executors.newCachedThreadPool(r ->
        {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        httpServer.start();
    }

    /** Starts the server on the port, or returns the one already running on it in this JVM. */
    public static synchronized StubServer start(int port)
    {
        if (running != null)
        {
            if (running.port() == port)
                return running;
            running.stop();
        }
        try
        {
            running = new StubServer(port);
            return running;
        }
        catch (IOException ex)
        {
            throw new IllegalStateException("Cannot start the stub server on port " + port, ex);
        }
    }

    public synchronized void stop()
    {
        httpServer.stop(0);
        synchronized (StubServer.class)
        {
            if (running == this)
                running = null;
        }
    }

    /** Clears everything the app has sent; the seed catalogue is loaded again. */
    public void reset()
    {
        store.reset();
    }

    public int port()
    {
        return httpServer.getAddress().getPort();
    }

    /** The kept state, for tests to look at. */
    public Store store()
    {
        return store;
    }

    /** For tests: the last OTP sent to a mobile number, or null. */
    public String lastOtp(String mobile)
    {
        synchronized (store)
        {
            return store.lastOtp.get(mobile);
        }
    }

    private void onApi(HttpExchange exchange) throws IOException
    {
        try
        {
            String method = exchange.getRequestURI().getPath().substring("/api/".length());
            Handler handler = methods.get(method);
            if (handler == null)
            {
                send(exchange, 404, "text/plain; charset=utf-8", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply;
            synchronized (store)
            {
                reply = handler.handle(Params.parse(body));
            }
            send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
        catch (RuntimeException ex)
        {
            ex.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void onFile(HttpExchange exchange) throws IOException
    {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] content;
        synchronized (store)
        {
            content = store.files.get(name);
        }
        if (content == null)
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : "image/jpeg", content);
    }

    private void onOther(HttpExchange exchange) throws IOException
    {
        if (exchange.getRequestURI().getPath().endsWith("/geocode/xml"))
        {
            String reply;
            synchronized (store)
            {
                reply = geoApi.geocode(Params.parse(exchange.getRequestURI().getRawQuery()));
            }
            send(exchange, 200, "application/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }
        else
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        // Content-Length is always sent: FileDownloadTask sizes its buffer from it.
        if (head)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            if (!head)
                out.write(body);
        }
    }
}
