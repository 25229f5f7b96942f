package com.selnetor.andrei.drpciv_chestionareauto.Manageri;

import android.content.Context;
import android.util.Base64;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Cod;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Curs;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Indicator;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Răspuns;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.User;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Legătura cu serverul aplicației. Toate metodele blochează, deci se apelează doar de pe fire de
 * lucru (Executor, AsyncTask, Thread). Fiecare cerere este un POST form-urlencoded (UTF-8) la
 * ADRESĂ + numele operației; răspunsul este text simplu: un singur rând cu valoarea ("true",
 * un număr, un text) sau mai multe rânduri cu câmpuri despărțite prin tab. HTTP 404 = nu există.
 * Pe lângă preiaImagine, doar preia, preia2, preiaCod, preiaCurs și preiaIndicator aruncă excepții (ca
 * descărcarea să fie reluată); toate celelalte întorc, când serverul lipsește, o valoare sigură: false,
 * 0, un text implicit sau o listă goală.
 */
public class Server {

    // Adresa serverului; stubs/backend/Backend.java ascultă implicit aici.
    static String ADRESĂ = System.getProperty("drpciv.server", "http://127.0.0.1:8046/");
    // Ultimul scor primit și contul lui, întors de preiaScor când serverul nu răspunde (un "0" ar șterge scorul local).
    private static String ultimulScor = "0", ultimulEmail = "";

    //Trimite parametrii (nume, valoare, nume, valoare...) și întoarce corpul răspunsului sau null la eroare
    private static String cere(String cale, String... parametri) {
        HttpURLConnection conexiune = null;
        try {
            StringBuilder corp = new StringBuilder();
            for (int i = 0; i + 1 < parametri.length; i += 2)
                corp.append(i == 0 ? "" : "&").append(parametri[i]).append('=')
                        .append(URLEncoder.encode(parametri[i + 1] == null ? "" : parametri[i + 1], "UTF-8"));
            byte[] date = corp.toString().getBytes(StandardCharsets.UTF_8);
            conexiune = (HttpURLConnection) new URL(ADRESĂ + cale).openConnection();
            conexiune.setConnectTimeout(2000);
            conexiune.setReadTimeout(10000);
            conexiune.setRequestMethod("POST");
            conexiune.setDoOutput(true);
            conexiune.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conexiune.setFixedLengthStreamingMode(date.length);
            try (OutputStream out = conexiune.getOutputStream()) {
                out.write(date);
            }
            if (conexiune.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            ByteArrayOutputStream rezultat = new ByteArrayOutputStream();
            try (InputStream in = conexiune.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) rezultat.write(buf, 0, n);
            }
            return new String(rezultat.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            if (conexiune != null) conexiune.disconnect();
        }
    }

    //Rândurile răspunsului, fiecare împărțit în câmpuri; niciun rând pentru null sau gol
    private static String[][] rânduri(String răspuns) {
        if (răspuns == null || răspuns.trim().isEmpty()) return new String[0][];
        String[] linii = răspuns.split("\n");
        String[][] rezultat = new String[linii.length][];
        for (int i = 0; i < linii.length; i++) rezultat[i] = linii[i].split("\t", -1);
        return rezultat;
    }

    //Ca rânduri, dar aruncă dacă serverul nu a trimis nimic (descărcarea rămâne nevalidată)
    private static String[][] rânduriObligatorii(String cale, String... parametri) throws IOException {
        String[][] r = rânduri(cere(cale, parametri));
        if (r.length == 0) throw new IOException("Serverul nu a trimis " + cale);
        return r;
    }

    private static boolean da(String răspuns) {
        return "true".equals(răspuns);
    }

    private static int număr(String răspuns) {
        try {
            return Integer.parseInt(răspuns.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    //Bytes din Base64 (Base64.DEFAULT); tablou gol dacă textul lipsește sau nu e Base64
    private static byte[] decodează(String b64) {
        try {
            return Base64.decode(b64, Base64.DEFAULT);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static boolean scrie(File fișier, byte[] octeți) {
        fișier.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(fișier)) {
            out.write(octeți);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    //Rânduri ID, scor, nume, username, avatar, abonament
    private static User[] useri(String răspuns) {
        ArrayList<User> useri = new ArrayList<>();
        try {
            for (String[] r : rânduri(răspuns))
                useri.add(new User(Long.parseLong(r[0]), Long.parseLong(r[1]), r[2], r[3], r[4], r[5]));
        } catch (Exception e) {
            return new User[0];
        }
        return useri.toArray(new User[0]);
    }

    //Text cu câmpuri despărțite prin $, păstrat doar dacă are cel puțin "minim" câmpuri nevide
    private static String câmpuri(String răspuns, int minim, String implicit) {
        if (răspuns == null) return implicit;
        String[] c = răspuns.trim().split("\\$");
        if (c.length < minim) return implicit;
        for (String s : c) if (s.isEmpty()) return implicit;
        return răspuns.trim();
    }

    //Cont
    public static boolean conectare(String email, String parolă) {
        return da(cere("conectare", "email", email, "parola", parolă));
    }

    public static boolean înregistrează(String nume, String email, String user, String parolă) {
        return da(cere("inregistreaza", "nume", nume, "email", email, "user", user, "parola", parolă));
    }

    public static boolean resetează(String email) {
        return da(cere("reseteaza", "email", email));
    }

    public static boolean actualizeazăProfil(String nume, String parolă, String email) {
        return da(cere("actualizeazaProfil", "nume", nume, "parola", parolă, "email", email));
    }

    public static boolean actualizeazăNume(String nume, String email) {
        return da(cere("actualizeazaNume", "nume", nume, "email", email));
    }

    public static String preiaNume(String email) {
        return cere("preiaNume", "email", email);
    }

    public static String preiaUsername(String email) {
        return cere("preiaUsername", "email", email);
    }

    //Scrie avatarul în imagini/profil; fără avatar șterge fișierul; fără server nu schimbă nimic
    public static void preiaAvatar(Context context, String email) {
        try {
            String răspuns = cere("preiaAvatar", "email", email);
            if (răspuns == null) return;
            byte[] octeți = decodează(răspuns);
            File fișier = new File(context.getExternalFilesDir(null) + "/imagini/profil");
            if (octeți.length > 0 && scrie(fișier, octeți)) Stocare.setProfil(context, true);
            else {
                fișier.delete();
                Stocare.setProfil(context, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trimiteAvatar(String avatar, String email) {
        cere("trimiteAvatar", "avatar", avatar, "email", email);
    }

    public static String preiaScor(String email) {
        String răspuns = cere("preiaScor", "email", email);
        try {
            ultimulScor = String.valueOf(Integer.parseInt(răspuns.trim()));
            ultimulEmail = email;
        } catch (Exception e) {
            // fără răspuns numeric rămâne ultimul scor cunoscut al aceluiași cont
            if (!ultimulEmail.equals(email)) return "0";
        }
        return ultimulScor;
    }

    //Conținut
    public static void preia(Database baza, String categorie, Context context) {
        preiaParte(baza, categorie, 1);
    }

    public static void preia2(Database baza, String categorie, Context context) {
        preiaParte(baza, categorie, 2);
    }

    //Rânduri "Q, ID, text, răspuns1, răspuns2, răspuns3, imagine" și "R, ID, text, corect"
    private static void preiaParte(Database baza, String categorie, int parte) {
        String răspuns = cere("preia", "categorie", categorie, "parte", String.valueOf(parte));
        //Fără răspuns categoria nu se validează, ca descărcarea să fie reluată
        if (răspuns == null) throw new IllegalStateException("Descărcarea categoriei " + categorie + " a eșuat");
        try {
            ArrayList<ucentrebare> întrebări = new ArrayList<>();
            ArrayList<Răspuns> răspunsuri = new ArrayList<>();
            for (String[] r : rânduri(răspuns)) {
                if (r[0].equals("Q"))
                    întrebări.add(new ucentrebare(Integer.parseInt(r[1]), r[2], Integer.parseInt(r[3]),
                            Integer.parseInt(r[4]), Integer.parseInt(r[5]), categorie, Integer.parseInt(r[6])));
                else if (r[0].equals("R"))
                    răspunsuri.add(new Răspuns(Integer.parseInt(r[1]), r[2], r[3]));
            }
            baza.AdaugăRăspuns(răspunsuri.toArray(new Răspuns[0]));
            baza.AdaugăÎntrebare(întrebări.toArray(new ucentrebare[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Imaginea ca text Base64; din tabelul Imagini dacă există, altfel de pe server. "" la eroare.
    public static String preiaImagine(Database baza, int ID, Context context) {
        boolean salvată = baza.verificăImagine(ID);
        String b64 = salvată ? baza.preiaImagine(ID) : cere("preiaImagine", "id", String.valueOf(ID));
        byte[] octeți = decodează(b64);
        if (octeți.length == 0) return "";
        if (!salvată) baza.AdaugăImagine(ID, b64);
        File fișier = new File(context.getExternalFilesDir(null) + "/imagini/" + ID);
        if (!fișier.exists()) scrie(fișier, octeți);
        return b64;
    }

    //Rânduri ID, titlu, subtitlu, conținut, categorie ("Cod" sau "Regulament")
    public static void preiaCod(Database baza, Context context) throws IOException {
        String[][] r = rânduriObligatorii("preiaCod");
        Cod[] coduri = new Cod[r.length];
        for (int i = 0; i < r.length; i++)
            coduri[i] = new Cod(Integer.parseInt(r[i][0]), r[i][1], r[i][2], r[i][3], r[i][4]);
        baza.AdaugăCod(coduri);
    }

    //Rânduri ID, categorie, număr capitol, nume capitol, conținut
    public static void preiaCurs(Database baza, Context context) throws IOException {
        String[][] r = rânduriObligatorii("preiaCurs");
        Curs[] cursuri = new Curs[r.length];
        for (int i = 0; i < r.length; i++)
            cursuri[i] = new Curs(Integer.parseInt(r[i][0]), r[i][1], r[i][2], r[i][3], r[i][4]);
        baza.AdaugăCurs(cursuri);
    }

    //Rânduri ID, titlu, conținut, categorie (grupul), imagine
    public static void preiaIndicator(Database baza, String grup, Context context) throws IOException {
        String[][] r = rânduriObligatorii("preiaIndicator", "grup", grup);
        Indicator[] indicatoare = new Indicator[r.length];
        for (int i = 0; i < r.length; i++)
            indicatoare[i] = new Indicator(Integer.parseInt(r[i][0]), r[i][1], r[i][2], r[i][3], Integer.parseInt(r[i][4]));
        baza.AdaugăIndicator(indicatoare);
    }

    //Clasament
    public static void adaugăScor(String email, int puncte) {
        cere("adaugaScor", "email", email, "puncte", String.valueOf(puncte));
    }

    public static boolean iaStreak(String email) {
        return da(cere("iaStreak", "email", email));
    }

    public static int preiaConsecutiv(String email) {
        return număr(cere("preiaConsecutiv", "email", email));
    }

    public static int preiaLigă(String email) {
        return număr(cere("preiaLiga", "email", email));
    }

    public static User[] preiaClasament(String email) {
        return useri(cere("preiaClasament", "email", email));
    }

    public static int preiaNotificareTrofeu(String email) {
        return număr(cere("preiaNotificareTrofeu", "email", email));
    }

    //aur$argint$bronz$zile$loc$scor$scor ligă
    public static String preiaTrofee(String email) {
        return câmpuri(cere("preiaTrofee", "email", email), 7, "0$0$0$0$0$0$0");
    }

    //Ca preiaTrofee, apoi nume$username$abonament$cheie avatar ("-" fără avatar)
    public static String preiaDate(long ID) {
        return câmpuri(cere("preiaDate", "id", String.valueOf(ID)), 11, "0$0$0$0$0$0$0$-$-$nesetat$-");
    }

    //Avatarul altui utilizator ca Base64, salvat și în imagini/clasament/<cheie>; "" fără avatar
    public static String preiaAvatarUser(String cheie, Context context) {
        try {
            if (cheie == null || cheie.isEmpty() || cheie.equals("-")) return "";
            String răspuns = cere("preiaAvatarUser", "cheie", cheie);
            byte[] octeți = decodează(răspuns);
            if (octeți.length == 0) return "";
            scrie(new File(context.getExternalFilesDir(null) + "/imagini/clasament/" + cheie), octeți);
            return răspuns;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean iaUrmărire(long ID, String email) {
        return da(cere("iaUrmarire", "id", String.valueOf(ID), "email", email));
    }

    //Urmărește sau nu mai urmări utilizatorul ID
    public static void urmărire(long ID, String email) {
        cere("urmarire", "id", String.valueOf(ID), "email", email);
    }

    //caz 0: pe cine urmărește ID; caz 1: cine îl urmărește pe ID
    public static User[] preiaUrmăriți(long ID, int caz) {
        return useri(cere("preiaUrmariti", "id", String.valueOf(ID), "caz", String.valueOf(caz)));
    }

    //caz 2: pe cine urmăresc eu; caz 3: cine mă urmărește
    public static User[] preiaUrmăriți(String email, int caz) {
        return useri(cere("preiaUrmariti", "email", email, "caz", String.valueOf(caz)));
    }

    //Abonament
    public static void abonează(String email, String sku, String orderId) {
        cere("aboneaza", "email", email, "sku", sku, "comanda", orderId);
    }

    public static void actualizeazăAbonament(boolean activ, String orderId) {
        cere("actualizeazaAbonament", "activ", String.valueOf(activ), "comanda", orderId);
    }

    public static void dezactiveazăAbonament(String email) {
        cere("dezactiveazaAbonament", "email", email);
    }

    //Stare
    public static String preiaMentenanță() {
        String răspuns = cere("preiaMentenanta");
        return răspuns == null || răspuns.trim().isEmpty() ? "false" : răspuns.trim();
    }

    public static int preiaVersiune() {
        return număr(cere("preiaVersiune"));
    }
}
