// Stand-in for the postal tracking service, which can't be reached from here: an HTTP server on
// localhost. GET /rastreio/CODE answers an HTML page with that code's events, newest first, read
// from stubs/eventos.txt (code, date, place, description, tab-separated); an unknown code gets a
// page with no events. Run: java -cp target/test-classes correios.ServicoRastreio [port]
package correios;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class ServicoRastreio {

    public static HttpServer iniciar(int porta) throws IOException {
        final List<String> linhas = Files.readAllLines(Paths.get("stubs/eventos.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", porta), 0);
        server.createContext("/rastreio/", new HttpHandler() {
            @Override
            public void handle(HttpExchange troca) throws IOException {
                String codigo = troca.getRequestURI().getPath().substring("/rastreio/".length());
                StringBuilder html = new StringBuilder("<html><body><ul>");
                for (String linha : linhas) {
                    String[] campos = linha.split("\t");
                    if (campos[0].equals(codigo)) {
                        html.append("<li class=\"evento\"><span class=\"data\">").append(campos[1])
                                .append("</span> <span class=\"local\">").append(campos[2])
                                .append("</span> <span class=\"descricao\">").append(campos[3]).append("</span></li>");
                    }
                }
                byte[] corpo = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
                troca.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                troca.sendResponseHeaders(200, corpo.length);
                troca.getResponseBody().write(corpo);
                troca.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }
}
