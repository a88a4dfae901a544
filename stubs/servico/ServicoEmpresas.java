/*
 * Stand-in for the online company service that the app asks (Constants.BASE + CNPJ), which these
 * machines can't reach. It serves GET /api/v1/perfil/{cnpj} on 127.0.0.1 from a data file with one
 * company a line, as JSON in the shape the service answers (empresas.jsonl beside this file):
 * - a CNPJ not in the file gets {"cnpj": ..., "sit_cad": "INEXISTENTE"};
 * - past LIMITE requests within the last minute (default 60) it answers 429;
 * - while the data file can't be read it answers 503.
 * Start: java stubs/servico/ServicoEmpresas.java PORT DATAFILE [LIMITE]
 */
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServicoEmpresas {

    private static final String CAMINHO = "/api/v1/perfil/";
    private static final Pattern CNPJ = Pattern.compile("\"cnpj\"\\s*:\\s*\"([0-9]+)\"");

    public static void main(String[] args) throws IOException {
        int porta = Integer.parseInt(args[0]);
        Path dados = Paths.get(args[1]);
        int limite = args.length > 2 ? Integer.parseInt(args[2]) : 60;
        Deque<Long> pedidos = new ArrayDeque<Long>();

        HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext(CAMINHO, troca -> {
            String cnpj = troca.getRequestURI().getPath().substring(CAMINHO.length()).replaceAll("[^0-9]+", "");
            boolean excedido;
            synchronized (pedidos) {
                long agora = System.currentTimeMillis();
                while (!pedidos.isEmpty() && agora - pedidos.peekFirst() >= 60000) {
                    pedidos.pollFirst();
                }
                pedidos.addLast(agora);
                excedido = pedidos.size() > limite;
            }
            if (excedido) {
                responde(troca, 429, "{\"erro\": \"limite de consultas por minuto excedido\"}");
                return;
            }
            String empresa;
            try {
                empresa = procura(dados, cnpj);
            } catch (IOException e) {
                responde(troca, 503, "{\"erro\": \"servico indisponivel\"}");
                return;
            }
            responde(troca, 200, empresa != null ? empresa
                    : "{\"cnpj\": \"" + cnpj + "\", \"sit_cad\": \"INEXISTENTE\"}");
        });
        servidor.start();
        System.out.println("ServicoEmpresas em http://127.0.0.1:" + porta + CAMINHO);
    }

    /**
     * The line of the data file whose cnpj is this one, or null.
     */
    private static String procura(Path dados, String cnpj) throws IOException {
        for (String linha : Files.readAllLines(dados, StandardCharsets.UTF_8)) {
            Matcher m = CNPJ.matcher(linha);
            if (m.find() && m.group(1).equals(cnpj)) {
                return linha;
            }
        }
        return null;
    }

    private static void responde(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }
}
