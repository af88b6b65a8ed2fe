/*
 * Stand-in for the diary web site that "Send WordPhoto" posts to. It takes POST /diary with the
 * body that DiaryUploader writes: six modified-UTF strings, then the picture's bytes to the end.
 * Each entry is kept in the folder as N.txt (the strings) and N.jpg (the picture).
 * Start: java -cp target/classes DiaryServer PORT FOLDER
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class DiaryServer implements HttpHandler {

    private static final String[] FIELDS =
        {"Web Login Name", "Login Password", "Send To", "From", "Optional Command", "Text"};

    private File folder;

    public DiaryServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        folder.mkdirs();
        HttpServer server = HttpServer.create(
            new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", new DiaryServer(folder));
        server.start();
        System.out.println("Diary server: POST to localhost:" + server.getAddress().getPort()
                           + "/diary, entries in " + folder);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/diary")) {
            answer(exchange, 404, "No diary at this path");
            return;
        }
        byte[] body = readAll(exchange.getRequestBody());
        ByteArrayInputStream bytes = new ByteArrayInputStream(body);
        DataInputStream in = new DataInputStream(bytes);
        String[] values = new String[FIELDS.length];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readUTF();
            }
        } catch (IOException e) {
            answer(exchange, 400, "The body does not hold six strings");
            return;
        }
        byte[] picture = readAll(in);
        int entry = folder.list().length / 2 + 1;
        Writer text = new OutputStreamWriter(new FileOutputStream(new File(folder, entry + ".txt")),
                                             "UTF-8");
        for (int i = 0; i < values.length; i++) {
            text.write(FIELDS[i] + ": " + values[i] + "\n");
        }
        text.close();
        OutputStream jpg = new FileOutputStream(new File(folder, entry + ".jpg"));
        jpg.write(picture);
        jpg.close();
        System.out.println("Entry " + entry + " from " + values[0] + ": " + values[5].length()
                           + " characters of text, " + picture.length + " bytes of picture");
        answer(exchange, 200, "Diary entry " + entry + " stored");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        byte[] bytes = message.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
