/*
 * Stand-in for the company's order server, which can't be had here. It serves the line protocol
 * that AtualizaThread speaks and the SOAP service (ServicePrincipal.svc) that Conexao calls, both
 * computed from the plain data file beside it (dados.txt). Changes live in memory while it runs;
 * every request and change is logged to its output. The printers are devices: printing is logged.
 *
 * Start: java stubs/servidor/Servidor.java [linePort=15420] [soapPort=15600] [dataFile]
 * Port 0 takes a free port; the line "SERVIDOR PRONTO linha=<port> soap=<port>" tells which.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Servidor {

    static final String TODAS_AS_ROTAS = "999999";
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String TEMPURI = "http://tempuri.org/";

    static class Pedido {
        String[] campos;            // the PEDIDO record, fields 1..13 as in dados.txt
        String situacao, posicao;
        int separaCab, separador;
        List<String[]> itens = new ArrayList<>();
        List<String> volumes = new ArrayList<>();
    }

    // Records by kind: AREA, ROTA, SEPARADOR, TIPO, TIPOAREA, MAX, CIDADE, CLIFOR
    static final Map<String, List<String[]>> tabelas = new LinkedHashMap<>();
    static final Map<String, Pedido> pedidos = new LinkedHashMap<>();
    static int ultimoSeparaCab;

    public static void main(String[] args) throws Exception {
        int portaLinha = args.length > 0 ? Integer.parseInt(args[0]) : 15420;
        int portaSoap = args.length > 1 ? Integer.parseInt(args[1]) : 15600;
        carregar(args.length > 2 ? args[2] : "stubs/servidor/dados.txt");

        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket servidorLinha = new ServerSocket(portaLinha, 50, loopback);
        HttpServer servidorSoap = HttpServer.create(new InetSocketAddress(loopback, portaSoap), 0);
        servidorSoap.createContext("/ServicePrincipal.svc", Servidor::atenderSoap);
        servidorSoap.start();
        log("SERVIDOR PRONTO linha=" + servidorLinha.getLocalPort() + " soap=" + servidorSoap.getAddress().getPort());

        while (true) {
            Socket socket = servidorLinha.accept();
            new Thread(() -> atenderLinha(socket)).start();
        }
    }

    static synchronized void log(String linha) {
        System.out.println(linha);
        System.out.flush();
    }

    static void carregar(String arquivo) throws Exception {
        for (String linha : Files.readAllLines(Paths.get(arquivo), StandardCharsets.UTF_8)) {
            if (linha.trim().isEmpty() || linha.startsWith("#")) {
                continue;
            }
            String[] campos = linha.split(";", -1);
            if (campos[0].equals("PEDIDO")) {
                Pedido pedido = new Pedido();
                pedido.campos = campos;
                pedido.situacao = campos[5];
                pedido.posicao = campos[6];
                pedido.separaCab = Integer.parseInt(campos[7]);
                ultimoSeparaCab = Math.max(ultimoSeparaCab, pedido.separaCab);
                pedidos.put(campos[1], pedido);
            } else if (campos[0].equals("ITEM")) {
                pedidos.get(campos[1]).itens.add(campos);
            } else {
                tabelas.computeIfAbsent(campos[0], k -> new ArrayList<>()).add(campos);
            }
        }
    }

    static List<String[]> tabela(String nome) {
        return tabelas.getOrDefault(nome, new ArrayList<>());
    }

    /** The record of that kind and id, or null; id "0" is none. */
    static String[] buscar(String nome, String id) {
        for (String[] registro : tabela(nome)) {
            if (registro[1].equals(id)) {
                return registro;
            }
        }
        return null;
    }

    static String nome(String[] registro, int campo) {
        return registro == null || registro[campo].isEmpty() ? "null" : registro[campo];
    }

    static List<String[]> itensDaArea(Pedido pedido, String area) {
        List<String[]> itens = new ArrayList<>();
        for (String[] item : pedido.itens) {
            if (item[13].equals(area)) {
                itens.add(item);
            }
        }
        return itens;
    }

    static String dataBr(String iso) {
        return iso.substring(8, 10) + "/" + iso.substring(5, 7) + "/" + iso.substring(0, 4);
    }

    // ---------------------------------------------------------------- line protocol

    static void atenderLinha(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.ISO_8859_1)) {
            String comando = in.readLine();
            log("LINHA <- " + comando);
            if (comando == null) {
                return;
            }
            switch (comando.trim()) {
                case "LISTASEPARADORES": {
                    String area = parametro(in).trim();
                    List<String> registros = new ArrayList<>();
                    for (String[] sep : tabela("SEPARADOR")) {
                        if (area.equals("999") || sep[3].equals(area)) {
                            registros.add(sep[1] + ";" + sep[2] + ";" + sep[3] + ";" + sep[4]);
                        }
                    }
                    enviarLista(in, out, "LISTA_VAZIA", registros);
                    break;
                }
                case "LISTAROTAS": {
                    List<String> registros = new ArrayList<>();
                    for (String[] rota : tabela("ROTA")) {
                        registros.add(rota[1] + ";" + rota[2]);
                    }
                    enviarLista(in, out, "LISTA_VAZIA", registros);
                    break;
                }
                case "LISTAALMOXAREAS": {
                    List<String> registros = new ArrayList<>();
                    for (String[] area : tabela("AREA")) {
                        registros.add(area[1] + ";" + area[2] + ";" + area[3]);
                    }
                    enviarLista(in, out, "LISTA_VAZIA", registros);
                    break;
                }
                case "LISTAVOLUMESTIPOS": {
                    List<String> registros = new ArrayList<>();
                    for (String[] tipo : tabela("TIPO")) {
                        registros.add("T;" + tipo[1] + ";" + tipo[2] + ";" + tipo[3] + ";");
                    }
                    for (String[] ta : tabela("TIPOAREA")) {
                        registros.add("TA;" + ta[1] + ";" + ta[2] + ";" + ta[3] + ";");
                    }
                    for (String[] max : tabela("MAX")) {
                        registros.add("MAX;" + max[1] + ";");
                    }
                    enviarLista(in, out, "LISTA_VAZIA", registros);
                    break;
                }
                case "PEDIDOSROTAPOSICAO":
                    enviarLista(in, out, "SEM_PEDIDOS", pedidosRotaPosicao(parametro(in).split(";", -1)));
                    break;
                case "LISTAPRODUTOSPEDIDOAREA":
                    enviarLista(in, out, "SEM_PRODUTOS", produtosPedidoArea(parametro(in).split(";", -1)));
                    break;
                case "ALTERASITUACAOPEDIDO":
                    alterarSituacao(in, out);
                    break;
                default:
                    out.println("COMANDO_DESCONHECIDO");
            }
        } catch (Exception e) {
            log("LINHA ERRO " + e);
        }
    }

    static String parametro(BufferedReader in) throws Exception {
        String parametro = in.readLine();
        log("LINHA <- " + parametro);
        return parametro;
    }

    /** Status line, one record a line ending in _.._, FIM_DE_REGISTRO, then the app's answer. */
    static void enviarLista(BufferedReader in, PrintWriter out, String vazio, List<String> registros) throws Exception {
        if (registros.isEmpty()) {
            out.println(vazio);
            log("LINHA -> " + vazio);
            return;
        }
        out.println("INICIO_DE_REGISTRO");
        for (String registro : registros) {
            out.println(registro + "_.._");
        }
        out.println("FIM_DE_REGISTRO");
        log("LINHA -> " + registros.size() + " registro(s); app: " + in.readLine());
    }

    /** area;rota;modo; - rota 999999 is every route, 0 the orders with none; modo SEPARACAO lists COMSEPARADOR. */
    static synchronized List<String> pedidosRotaPosicao(String[] p) {
        String area = p[0].trim(), rota = p[1].trim();
        String posicao = p.length > 2 && p[2].trim().equals("SEPARACAO") ? "COMSEPARADOR" : "";
        List<String> registros = new ArrayList<>();
        for (Pedido pedido : pedidos.values()) {
            String[] c = pedido.campos;
            int quantidade = itensDaArea(pedido, area).size();
            if (quantidade == 0 || !pedido.posicao.equals(posicao)
                    || !(rota.equals(TODAS_AS_ROTAS) || c[9].equals(rota))) {
                continue;
            }
            String[] cliente = buscar("CLIFOR", c[8]);
            String[] transp = buscar("CLIFOR", c[10]);
            registros.add(String.join(";", c[1], c[2], dataBr(c[3]), c[4], String.valueOf(quantidade), c[12],
                    pedido.situacao, pedido.posicao, String.valueOf(pedido.separaCab), c[8], nome(cliente, 2),
                    c[9], nome(buscar("ROTA", c[9]), 2), c[10], nome(transp, 2)));
        }
        return registros;
    }

    /** pedido;area; - that order's items picked in that area, 23 fields each. */
    static synchronized List<String> produtosPedidoArea(String[] p) {
        List<String> registros = new ArrayList<>();
        Pedido pedido = pedidos.get(p[0].trim());
        if (pedido == null) {
            return registros;
        }
        String[] c = pedido.campos;
        for (String[] i : itensDaArea(pedido, p.length > 1 ? p[1].trim() : "")) {
            registros.add(String.join(";", c[1], c[2], dataBr(c[3]), c[4], c[8], nome(buscar("CLIFOR", c[8]), 2),
                    c[9], nome(buscar("ROTA", c[9]), 2), c[10], nome(buscar("CLIFOR", c[10]), 2), c[11],
                    i[2], i[3], i[4], i[5], i[6], i[7], i[8], i[9], i[10], i[11], i[12], c[13]));
        }
        return registros;
    }

    /**
     * area;pedido;situacaoAnt;posicaoAnt;situacaoNova;posicaoNova;imprimir;volumes;terminal;separador,
     * then the volume records line, FIM_DE_ARQUIVO and that line's character count.
     */
    static void alterarSituacao(BufferedReader in, PrintWriter out) throws Exception {
        String[] p = parametro(in).split(";", -1);
        StringBuilder arquivo = new StringBuilder();
        for (String linha = in.readLine(); !linha.equals("FIM_DE_ARQUIVO"); linha = in.readLine()) {
            arquivo.append(linha);
        }
        int tamanho = Integer.parseInt(in.readLine().trim());
        log("LINHA <- volumes [" + arquivo + "] FIM_DE_ARQUIVO " + tamanho);
        String resposta = aplicarAlteracao(p, arquivo.toString(), tamanho);
        out.println(resposta);
        log("LINHA -> " + resposta);
    }

    static synchronized String aplicarAlteracao(String[] p, String arquivo, int tamanho) {
        if (p.length < 10) {
            return "ERRO_PARAMETROS";
        }
        Pedido pedido = pedidos.get(p[1].trim());
        if (pedido == null) {
            return "ERRO_PEDIDO_NAO_ENCONTRADO";
        }
        if (tamanho != arquivo.length()) {
            return "ERRO_TAMANHO_ARQUIVO";
        }
        if (!pedido.situacao.equals(p[2].trim()) || !pedido.posicao.equals(p[3].trim())) {
            return "ERRO_SITUACAO_ALTERADA " + pedido.situacao + "/" + pedido.posicao;
        }
        List<String> volumes = new ArrayList<>();
        int terminal, separador;
        try {
            for (String registro : arquivo.split("_\\.\\._")) {
                if (!registro.isEmpty()) {
                    String[] v = registro.split(";");
                    volumes.add("tipo " + Integer.parseInt(v[2]) + " x " + Integer.parseInt(v[3]) + " (area " + Integer.parseInt(v[1]) + ")");
                }
            }
            terminal = Integer.parseInt(p[8].trim());
            separador = Integer.parseInt(p[9].trim());
        } catch (RuntimeException e) {
            return "ERRO_REGISTRO_INVALIDO";
        }
        pedido.situacao = p[4].trim();
        pedido.posicao = p[5].trim();
        if (separador > 0) {
            pedido.separador = separador;
            if (pedido.separaCab == 0) {
                pedido.separaCab = ++ultimoSeparaCab;
            }
        }
        if (!volumes.isEmpty()) {
            pedido.volumes = volumes;
        }
        log("ALTERADO pedido " + p[1].trim() + ": " + pedido.situacao + "/" + pedido.posicao
                + " separador=" + pedido.separador + " separaCab=" + pedido.separaCab + " volumes=" + pedido.volumes);
        if ((p[6].trim().equals("SIM") || !volumes.isEmpty()) && terminal > 0) {
            log("IMPRIMINDO pedido " + p[1].trim() + " no terminal " + terminal);
        }
        return "ARQUIVO_TRANSFERIDO_COM_SUCESSO";
    }

    // ---------------------------------------------------------------- SOAP

    static void atenderSoap(HttpExchange troca) {
        try {
            String acao = String.valueOf(troca.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            acao = acao.substring(acao.lastIndexOf('/') + 1);
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            Element corpo = filho(fabrica.newDocumentBuilder().parse(troca.getRequestBody()).getDocumentElement(), "Body");
            Element requisicao = filho(corpo, null);
            Element area = filho(requisicao, "almoxArea_id");
            log("SOAP <- " + acao + (area != null ? " almoxArea_id=" + area.getTextContent() : ""));

            StringBuilder resultado = new StringBuilder();
            if (acao.equals("retornaPedidosAbertos") && area != null) {
                retornaPedidosAbertos(area.getTextContent().trim(), resultado);
            } else if (acao.equals("listarRotasCombo")) {
                for (String[] rota : tabela("ROTA")) {
                    resultado.append("<Rota>").append(elemento("rota_Id", rota[1])).append(elemento("nome", rota[2])).append("</Rota>");
                }
            } else if (acao.equals("listarSeparadoresCombo") && area != null) {
                for (String[] sep : tabela("SEPARADOR")) {
                    if (sep[3].equals(area.getTextContent().trim())) {
                        resultado.append("<AlmoxSeparador>").append(elemento("almoxSeparador_Id", sep[1]))
                                 .append(elemento("nome", sep[2])).append("</AlmoxSeparador>");
                    }
                }
            } else {
                responder(troca, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>"
                        + "Acao desconhecida ou sem almoxArea_id: " + acao + "</faultstring></s:Fault>");
                return;
            }
            responder(troca, 200, "<" + acao + "Response xmlns=\"" + TEMPURI + "\"><" + acao + "Result>"
                    + resultado + "</" + acao + "Result></" + acao + "Response>");
        } catch (Exception e) {
            log("SOAP ERRO " + e);
            try {
                responder(troca, 500, "<s:Fault><faultcode>s:Server</faultcode><faultstring>" + e + "</faultstring></s:Fault>");
            } catch (Exception ignorada) {
            }
        }
    }

    /** The open orders (situacao ABERTO) with items in that area. */
    static synchronized void retornaPedidosAbertos(String area, StringBuilder xml) {
        for (Pedido pedido : pedidos.values()) {
            String[] c = pedido.campos;
            int quantidade = itensDaArea(pedido, area).size();
            if (quantidade == 0 || !pedido.situacao.equals("ABERTO")) {
                continue;
            }
            xml.append("<PedVenda>").append(elemento("pedVenda_Id", c[1])).append(elemento("prioridade", c[2]))
               .append(elemento("situacao", pedido.situacao)).append(elemento("posicao01", pedido.posicao))
               .append(elemento("posicao02", "")).append(elemento("valorTotal", c[12])).append(elemento("hora", c[4]))
               .append(elemento("quantidadeProdutos", String.valueOf(quantidade)))
               .append(elemento("almoxSeparaCab_id", String.valueOf(pedido.separaCab))).append(elemento("data", c[3]))
               .append(clifor("clifor", c[8]));
            String[] rota = buscar("ROTA", c[9]);
            xml.append("<rota>").append(elemento("rota_Id", c[9])).append(elemento("nome", rota == null ? "" : rota[2])).append("</rota>");
            if (!c[10].equals("0")) {
                xml.append(clifor("transportador", c[10]));
            }
            xml.append("</PedVenda>");
        }
    }

    static String clifor(String tag, String id) {
        String[] clifor = buscar("CLIFOR", id);
        String[] cidade = buscar("CIDADE", clifor[3]);
        return "<" + tag + ">" + elemento("clifor_Id", id) + elemento("nome", clifor[2]) + "<cidade>"
                + elemento("cidade_Id", cidade[1]) + elemento("nome", cidade[2]) + "</cidade></" + tag + ">";
    }

    static String elemento(String nome, String valor) {
        return "<" + nome + ">" + valor.replace("&", "&amp;").replace("<", "&lt;") + "</" + nome + ">";
    }

    static Element filho(Element pai, String nome) {
        for (Node n = pai == null ? null : pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nome == null || nome.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    static void responder(HttpExchange troca, int status, String corpo) throws Exception {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>"
                + corpo + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
        log("SOAP -> " + status);
    }
}
