// A small stand-in for the app's backend (Manageri.Server talks to it), for development and tests.
// Un mic înlocuitor al serverului aplicației, doar JDK, cu toată starea în memorie:
//   java stubs/backend/Backend.java [port] [text-mentenanță]     (implicit 8046 pe 127.0.0.1, fără mentenanță)
//   java -Ddrpciv.versiune=47 stubs/backend/Backend.java          (versiunea anunțată; implicit 46, a aplicației)
// Conținutul vine din fișierele de lângă el: intrebari.txt, cod.txt, cursuri.txt, indicatoare.txt, imagini/*.png.
// Protocol: POST form-urlencoded la /<operație>; răspuns text/plain UTF-8: o valoare sau rânduri cu
// câmpuri despărțite prin tab. 404 = cont sau obiect necunoscut, 400 = parametri greșiți.
// /incheieSezon încheie sezonul: trofee pentru primii trei din fiecare ligă, apoi scorurile de ligă de la zero.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static class Cont {
        long id;
        String email, nume, user, parolă, avatar = "", cheie = "-", sku = "nesetat", comandă = "";
        boolean abonat;
        int scor, scorLigă, ligă, aur, argint, bronz, zile, notificare, poze;
        LocalDate ultimaZi;
        Set<Long> urmăriți = new LinkedHashSet<>();

        int consecutiv() { return ultimaZi != null && !ultimaZi.isBefore(LocalDate.now().minusDays(1)) ? zile : 0; }
        int loc() { return ligă == 0 ? 0 : ligă(ligă).indexOf(this) + 1; }
        String abonament() { return abonat ? sku : "nesetat"; }
        String trofee() { return aur + "$" + argint + "$" + bronz + "$" + consecutiv() + "$" + loc() + "$" + scor + "$" + scorLigă; }
        // rândul unui User: ID, scor, nume, username, avatar ("" fără), abonament
        String rând(int puncte) { return id + "\t" + puncte + "\t" + nume + "\t" + user + "\t" + (avatar.isEmpty() ? "" : cheie) + "\t" + abonament(); }
    }

    static final Map<Long, Cont> conturi = new LinkedHashMap<>();
    static final String CATEGORII = "ABCDERT";
    static List<String[]> întrebări, coduri, cursuri, indicatoare;
    static List<Path> imagini;
    static String mentenanță = "false";
    static int versiune = Integer.getInteger("drpciv.versiune", 46);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8046;
        if (args.length > 1) mentenanță = args[1];
        Path p = Path.of(Backend.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path dosar = Files.isDirectory(p) ? p : p.getParent();
        întrebări = citește(dosar.resolve("intrebari.txt"));
        coduri = citește(dosar.resolve("cod.txt"));
        cursuri = citește(dosar.resolve("cursuri.txt"));
        indicatoare = citește(dosar.resolve("indicatoare.txt"));
        try (Stream<Path> s = Files.list(dosar.resolve("imagini"))) {
            imagini = s.filter(f -> f.toString().endsWith(".png")).sorted().collect(Collectors.toList());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::tratează);
        server.start();
        System.out.println("Backend pe http://127.0.0.1:" + port + "/ : " + întrebări.size() + " întrebări, " + imagini.size()
                + " imagini, versiunea " + versiune + ", mentenanță " + mentenanță);
    }

    static List<String[]> citește(Path fișier) throws IOException {
        return Files.readAllLines(fișier, UTF_8).stream().filter(l -> !l.isBlank() && !l.startsWith("#"))
                .map(l -> l.split("\t", -1)).collect(Collectors.toList());
    }

    static void tratează(HttpExchange x) throws IOException {
        int cod = 200;
        String răspuns;
        try {
            String corp = new String(x.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> p = new HashMap<>();
            for (String pereche : corp.split("&")) {
                int i = pereche.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pereche.substring(0, i), UTF_8), URLDecoder.decode(pereche.substring(i + 1), UTF_8));
            }
            răspuns = răspunde(x.getRequestURI().getPath().substring(1), p);
            if (răspuns == null) { cod = 404; răspuns = "necunoscut"; }
        } catch (Exception e) {
            cod = 400;
            răspuns = "cerere greșită: " + e;
        }
        byte[] b = răspuns.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(cod, b.length == 0 ? -1 : b.length);
        try (OutputStream out = x.getResponseBody()) { out.write(b); }
    }

    static List<Cont> ligă(int ligă) {
        return conturi.values().stream().filter(u -> u.ligă == ligă)
                .sorted(Comparator.comparingInt((Cont u) -> -u.scorLigă).thenComparingLong(u -> u.id)).collect(Collectors.toList());
    }

    static Cont cont(String email) {
        return email == null ? null : conturi.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    // parametru fără tab, rând nou sau $, care ar strica răspunsurile
    static String curat(Map<String, String> p, String nume) { return p.getOrDefault(nume, "").replaceAll("[\t\r\n$]", " ").trim(); }

    static boolean lipsă(Map<String, String> p, String... nume) { return Arrays.stream(nume).anyMatch(n -> curat(p, n).isEmpty()); }

    // rândurile unui fișier de conținut care trec filtrul, cu ID = numărul rândului
    static String numerotat(List<String[]> l, Predicate<String[]> filtru) {
        return IntStream.range(0, l.size()).filter(i -> filtru.test(l.get(i)))
                .mapToObj(i -> (i + 1) + "\t" + String.join("\t", l.get(i))).collect(Collectors.joining("\n"));
    }

    // jumătatea "parte" (1 sau 2) din întrebări, cu ID-uri proprii categoriei: Q ID text r1 r2 r3 imagine, apoi R ID text DA/NU
    static String întrebări(String categorie, int parte) {
        int k = CATEGORII.indexOf(categorie), jumătate = întrebări.size() / 2;
        if (categorie.length() != 1 || k < 0 || parte < 1 || parte > 2) return null;
        StringBuilder sb = new StringBuilder();
        for (int n = parte == 1 ? 0 : jumătate; n < (parte == 1 ? jumătate : întrebări.size()); n++) {
            String[] q = întrebări.get(n);
            int id = (k + 1) * 100000 + n + 1;
            sb.append("Q\t").append(id).append('\t').append(q[0]).append('\t').append(id * 10 + 1).append('\t')
                    .append(id * 10 + 2).append('\t').append(id * 10 + 3).append('\t').append(q[1]).append('\n');
            for (int j = 1; j <= 3; j++) sb.append("R\t").append(id * 10 + j).append('\t').append(q[2 * j]).append('\t').append(q[2 * j + 1]).append('\n');
        }
        return sb.toString();
    }

    static synchronized String răspunde(String op, Map<String, String> p) throws Exception {
        Cont c = cont(p.get("email"));
        Cont alt = p.containsKey("id") ? conturi.get(Long.parseLong(p.get("id"))) : null;
        switch (op) {
            // Conturi
            case "inregistreaza": {
                if (lipsă(p, "nume", "email", "user", "parola") || c != null
                        || conturi.values().stream().anyMatch(u -> u.user.equalsIgnoreCase(curat(p, "user")))) return "false";
                Cont n = new Cont();
                n.id = conturi.size() + 1;
                n.email = curat(p, "email").toLowerCase();
                n.nume = curat(p, "nume");
                n.user = curat(p, "user");
                n.parolă = p.get("parola");
                conturi.put(n.id, n);
                return "true";
            }
            case "conectare": return String.valueOf(c != null && c.parolă.equals(p.get("parola")));
            case "reseteaza":
                if (c != null) System.out.println("E-mail de resetare a parolei către " + c.email);
                return String.valueOf(c != null);
            case "actualizeazaProfil":
                if (c == null || lipsă(p, "nume", "parola")) return "false";
                c.parolă = p.get("parola");
                // fără break: schimbă și numele
            case "actualizeazaNume":
                if (c == null || lipsă(p, "nume")) return "false";
                c.nume = curat(p, "nume");
                return "true";
            case "preiaNume": return c == null ? null : c.nume;
            case "preiaUsername": return c == null ? null : c.user;
            case "trimiteAvatar": {
                byte[] poză = Base64.getMimeDecoder().decode(p.getOrDefault("avatar", ""));
                if (c == null || poză.length == 0) return "false";
                c.avatar = Base64.getEncoder().encodeToString(poză);
                c.cheie = "a" + c.id + "_" + ++c.poze;
                return "true";
            }
            case "preiaAvatar": return c == null ? null : c.avatar;
            case "preiaAvatarUser":
                return conturi.values().stream().filter(u -> u.cheie.equals(p.get("cheie"))).map(u -> u.avatar).findFirst().orElse("");
            // Scor, serie de zile, ligă
            case "preiaScor": return c == null ? null : String.valueOf(c.scor);
            case "adaugaScor": {
                if (c == null) return null;
                int puncte = Integer.parseInt(p.get("puncte"));
                c.scor += puncte;
                c.scorLigă += puncte;
                if (c.ligă == 0) c.ligă = 1;
                return "true";
            }
            case "iaStreak":
                if (c == null || LocalDate.now().equals(c.ultimaZi)) return "false";
                c.zile = LocalDate.now().minusDays(1).equals(c.ultimaZi) ? c.zile + 1 : 1;
                c.ultimaZi = LocalDate.now();
                return "true";
            case "preiaConsecutiv": return c == null ? null : String.valueOf(c.consecutiv());
            case "preiaLiga": return c == null ? null : String.valueOf(c.ligă);
            case "preiaClasament":
                if (c == null) return null;
                return c.ligă == 0 ? "" : ligă(c.ligă).stream().map(u -> u.rând(u.scorLigă)).collect(Collectors.joining("\n"));
            case "preiaNotificareTrofeu": {
                if (c == null) return null;
                int n = c.notificare;
                c.notificare = 0;
                return String.valueOf(n);
            }
            case "preiaTrofee": return c == null ? null : c.trofee();
            case "incheieSezon":
                for (int l : conturi.values().stream().mapToInt(u -> u.ligă).filter(l -> l > 0).distinct().toArray()) {
                    List<Cont> clasament = ligă(l);
                    for (int i = 0; i < Math.min(3, clasament.size()); i++) {
                        Cont u = clasament.get(i);
                        if (i == 0) u.aur++; else if (i == 1) u.argint++; else u.bronz++;
                        u.notificare = i + 1;
                    }
                }
                conturi.values().forEach(u -> u.scorLigă = 0);
                return "true";
            // Utilizatori și urmăriri
            case "preiaDate":
                return alt == null ? null : alt.trofee() + "$" + alt.nume + "$" + alt.user + "$" + alt.abonament() + "$" + alt.cheie;
            case "iaUrmarire": return String.valueOf(c != null && alt != null && c.urmăriți.contains(alt.id));
            case "urmarire":
                if (c == null || alt == null || c == alt) return "false";
                if (!c.urmăriți.remove(alt.id)) c.urmăriți.add(alt.id);
                return "true";
            case "preiaUrmariti": {
                Cont u = alt != null ? alt : c;
                if (u == null) return null;
                Stream<Cont> s = Integer.parseInt(p.get("caz")) % 2 == 0 ? u.urmăriți.stream().map(conturi::get)
                        : conturi.values().stream().filter(v -> v.urmăriți.contains(u.id));
                return s.map(v -> v.rând(v.scor)).collect(Collectors.joining("\n"));
            }
            // Abonamente
            case "aboneaza":
                if (c == null || lipsă(p, "sku", "comanda")) return "false";
                c.sku = curat(p, "sku");
                c.comandă = curat(p, "comanda");
                c.abonat = true;
                return "true";
            case "actualizeazaAbonament": {
                Cont u = conturi.values().stream().filter(v -> !v.comandă.isEmpty() && v.comandă.equals(curat(p, "comanda"))).findFirst().orElse(null);
                if (u == null) return null;
                u.abonat = Boolean.parseBoolean(p.get("activ"));
                return "true";
            }
            case "dezactiveazaAbonament":
                if (c == null) return null;
                c.abonat = false;
                c.sku = "nesetat";
                c.comandă = "";
                return "true";
            // Stare și conținut
            case "preiaMentenanta": return mentenanță;
            case "preiaVersiune": return String.valueOf(versiune);
            case "preia": return întrebări(p.get("categorie"), Integer.parseInt(p.get("parte")));
            case "preiaCod": return numerotat(coduri, r -> true);
            case "preiaCurs": return numerotat(cursuri, r -> true);
            case "preiaIndicator": {
                String s = numerotat(indicatoare, r -> r[2].equals(p.get("grup")));
                return s.isEmpty() ? null : s;
            }
            case "preiaImagine": {
                int id = Integer.parseInt(p.get("id"));
                return id < 1 || imagini.isEmpty() ? null : Base64.getEncoder().encodeToString(Files.readAllBytes(imagini.get(id % imagini.size())));
            }
            default: return null;
        }
    }
}
