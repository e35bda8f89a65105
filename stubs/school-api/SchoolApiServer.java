// Stand-in for the school's API server, which can't be had here. JDK only; run it as
//   java stubs/school-api/SchoolApiServer.java <port> <data folder> [user:password]
// It serves POST .../getStudentInfo on 127.0.0.1 with HTTP Basic auth (by default the credentials
// Constant holds) and answers {"status":"1","result":<data folder>/<student_id>.json}, or
// {"status":"0"} for an unknown student.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

public class SchoolApiServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args[1]);
        String credentials = args.length > 2 ? args[2] : "API_USER:API_PASSWORD";
        String authorization = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/getStudentInfo")) {
                answer(exchange, 404, "{\"status\":\"0\"}");
            } else if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                answer(exchange, 401, "{\"status\":\"0\"}");
            } else {
                String studentId = "";
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : form.split("&")) {
                    if (field.startsWith("student_id=")) {
                        studentId = URLDecoder.decode(field.substring("student_id=".length()), StandardCharsets.UTF_8);
                    }
                }
                Path record = data.resolve(studentId + ".json");
                if (studentId.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(record)) {
                    answer(exchange, 200, "{\"status\":\"1\",\"result\":" + Files.readString(record) + "}");
                } else {
                    answer(exchange, 200, "{\"status\":\"0\"}");
                }
            }
        });
        server.start();
        System.out.println("School API stand-in: http://127.0.0.1:" + port + "/ivision_api/api.php/getStudentInfo");
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
