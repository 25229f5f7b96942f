/*
 * Keeps the app's settings, saved quiz sessions, account fields and periodic-check deadlines in
 * one private SharedPreferences file named by a fixed string, plus two private serialized files
 * for each saved session. Each preferences method looks up that file afresh from the given
 * Context, so callers share state only through the stored keys. Session keys are built as a fixed
 * prefix, a space and an identifier, so saving, reading and resetting must all pass the same
 * identifier. The date-gated checks store a millisecond deadline, report whether the current time
 * has reached it, and push it forward each time they fire.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Manageri;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Holds no fields and no instance state; every value lives in storage, so the class is used only
 * through its static methods.
 */
public class Stocare {


    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public static void seteazaAleator(Boolean valoare, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("aleator", valoare).apply();
    }

    public static Boolean preiaAleator(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns false when the key has never been written.
        return pref.getBoolean("aleator", false);
    }

    public static void seteazaCorect(Boolean valoare, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("corect", valoare).apply();
    }

    public static Boolean preiaCorect(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Unlike the neighbouring flags, this one returns true until something writes false.
        return pref.getBoolean("corect", true);
    }

    public static void seteazăAfișareGreșite(Boolean valoare, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // The key contains diacritics, and preiaAfișareGreșite must use the exact same string to
        // find it.
        pref.edit().putBoolean("greșite", valoare).apply();
    }

    public static Boolean preiaAfișareGreșite(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getBoolean("greșite", false);
    }

    public static void seteazaTimp(int valoare, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Stored under a key separate from "timpChestionar", so setting one leaves the other
        // unchanged.
        pref.edit().putInt("timp", valoare).apply();
    }

    //TIMP chestionar
    public static void seteazaTimpChestionar(int valoare, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putInt("timpChestionar", valoare).apply();
    }

    public static Integer preiaTimp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns 1 when nothing has been stored yet.
        return pref.getInt("timp", 1);
    }

    public static Integer preiaTimpChestionar(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Also returns 1 when unset, independently of the "timp" key.
        return pref.getInt("timpChestionar", 1);
    }

    //STARE ÎNVĂȚARE

    public static void seteazăStareÎnvățare(Context context, Boolean stare, String identificator, int rămase, int totale,
                                            int corecte, int greșite, int secunde, int minute, int ore, double procent,
                                            LinkedList<ucentrebare> listă, int progres, Examen examen) {
        // Each value goes through its own editor and apply(), not one batched commit, so the ten
        // keys are not written as a single unit.
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("stare " + identificator, stare).apply();
        pref.edit().putInt("rămase " + identificator, rămase).apply();
        pref.edit().putInt("totale " + identificator, totale).apply();
        pref.edit().putInt("corecte " + identificator, corecte).apply();
        pref.edit().putInt("greșite " + identificator, greșite).apply();
        pref.edit().putInt("secunde " + identificator, secunde).apply();
        pref.edit().putInt("minute " + identificator, minute).apply();
        pref.edit().putInt("ore " + identificator, ore).apply();
        pref.edit().putInt("progres " + identificator, progres).apply();
        // The double is saved as text through string concatenation, for example 87.5 becomes
        // "87.5", and preiaProcent parses it back with Double.parseDouble.
        pref.edit().putString("procent " + identificator, procent + "").apply();
        //serializeaza lista
        try (FileOutputStream fos = context.openFileOutput("fișListă " + identificator, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(listă);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //serializeaza examen
        try (FileOutputStream fos = context.openFileOutput("examen " + identificator, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(examen);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for an identifier that has never been saved or was cleared by resetareMediu.
     */
    public static Boolean preiaStareînvățare(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getBoolean("stare " + identificator, false);
    }

    public static Integer preiaRămase(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("rămase " + identificator, 0);
    }

    public static Integer preiaTotale(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("totale " + identificator, 0);
    }

    public static Integer preiaCorecte(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("corecte " + identificator, 0);
    }

    public static Integer preiaGreșite(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("greșite " + identificator, 0);
    }

    public static Integer preiaSecunde(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("secunde " + identificator, 0);
    }

    public static Integer preiaMinute(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("minute " + identificator, 0);
    }

    public static Integer preiaOre(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("ore " + identificator, 0);
    }

    public static Integer preiaProgres(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getInt("progres " + identificator, 0);
    }

    public static Double preiaProcent(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // An unset key gives the text "0", which parses to 0.0; stored text that is not a number
        // would make parseDouble throw NumberFormatException, which is not caught here.
        return Double.parseDouble(pref.getString("procent " + identificator, "0"));
    }

    /**
     * Returns null if the file is missing, cannot be read or holds an object of another class,
     * because every exception, including a failed cast, ends in the catch block; callers must
     * check for null.
     */
    public static LinkedList<ucentrebare> preiaListă(Context context, String identificator) {
        try (FileInputStream fis = context.openFileInput("fișListă " + identificator);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // The generic cast is unchecked, so only the LinkedList type itself is verified here,
            // not the type of its elements.
            return (LinkedList<ucentrebare>) is.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the file written by seteazăStareÎnvățare for the same identifier and returns null on
     * any failure, in the same way as preiaListă.
     */
    public static Examen preiaExamen(Context context, String identificator) {
        //deserializeaza examen
        try (FileInputStream fis = context.openFileInput("examen " + identificator);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            Examen examen = (Examen) is.readObject();
            return examen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the ten preference keys for one identifier, after which preiaStareînvățare returns
     * false; the two serialized files for that identifier are not deleted here.
     */
    public static void resetareMediu(Context context, String identificator) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().remove("stare " + identificator).apply();
        pref.edit().remove("rămase " + identificator).apply();
        pref.edit().remove("totale " + identificator).apply();
        pref.edit().remove("corecte " + identificator).apply();
        pref.edit().remove("greșite " + identificator).apply();
        pref.edit().remove("secunde " + identificator).apply();
        pref.edit().remove("minute " + identificator).apply();
        pref.edit().remove("ore " + identificator).apply();
        pref.edit().remove("progres " + identificator).apply();
        pref.edit().remove("procent " + identificator).apply();
    }

    public static boolean isNightModeEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns false until setIsNightModeEnabled stores a value.
        return pref.getBoolean("night_mode", false);
    }

    public static boolean areAds(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Defaults to true; in this class it is written only by seteazăAbonament, as the opposite
        // of the subscription flag.
        return pref.getBoolean("ads", true);
    }

    public static void setIsNightModeEnabled(Context context, boolean val) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("night_mode", val).apply();
    }

    public static void seteazaCategorie(String categorie, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("categorie", categorie).apply();
    }

    public static String preiaCategorie(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // The default is the four-letter text "null", not a null reference, so a caller has to
        // compare with that string to detect an unset category.
        return pref.getString("categorie", "null");
    }

    //TEMĂ
    public static void seteazăTema(Context context, int culoareTema) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putInt("temă", culoareTema).apply();
    }

    public static int preiaTemă(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns 0 when no theme value has been stored.
        return pref.getInt("temă", 0);
    }

    public static void stocheazăEmail(String email, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("email", email).apply();
    }

    public static String preiaEmail(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // The default "neconectat" is the same value that deconectare writes and that
        // iaNotificareCont compares against.
        return pref.getString("email", "neconectat");
    }
    /**
     * Puts the account keys back to the same defaults their getters use and sets the score to 0;
     * settings, dates and saved sessions are left as they are.
     */
    public static void deconectare(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("email", "neconectat").apply();
        pref.edit().putString("nume", "nesetat").apply();
        pref.edit().putString("user", "nesetat").apply();
        pref.edit().putBoolean("profil", false).apply();
        pref.edit().putInt("score", 0).apply();
    }
    //NUME
    public static void stocheazăNume(String nume, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("nume", nume).apply();
    }

    public static String preiaNume(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns "nesetat" when unset, the same value deconectare writes.
        return pref.getString("nume", "nesetat");
    }

    //USER
    public static void stocheazăUser(String user, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("user", user).apply();
    }

    public static String preiaUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        return pref.getString("user", "nesetat");
    }

    //PROFIL
    public static boolean areProfil(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // False until setProfil(true) runs; deconectare sets it back to false.
        return pref.getBoolean("profil", false);
    }

    public static void setProfil(Context context, boolean val) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("profil", val).apply();
    }

    //actualizare
    public static boolean preiaActualizare(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // A stored 0 is treated as "never checked", since real deadlines are milliseconds since
        // the epoch.
        long data = pref.getLong("actualizare", 0);

        Calendar cal = Calendar.getInstance();
        // Despite its name, dateToday holds the current time plus one calendar day; adding to
        // DAY_OF_YEAR keeps the clock time across daylight-saving changes.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date dateToday = cal.getTime();

        // Example: the first call at 10:00 stores the next day at 10:00 and returns true; a call
        // at 18:00 the same day returns false; a call the next day at 11:00 returns true and
        // stores the following day at 11:00.
        if (data == 0) { // no value
            pref.edit().putLong("actualizare", dateToday.getTime()).apply();
            return true;
        } else if (data <= System.currentTimeMillis()) { // on or after some date
            pref.edit().putLong("actualizare", dateToday.getTime()).apply();
            return true;
        }
        return false;
    }

    public static boolean preiaPremium(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Same deadline pattern as preiaActualizare, but the first call returns false and the
        // deadline is set one day ahead.
        long data = pref.getLong("premium", 0);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date dateToday = cal.getTime();

        Calendar calExpiry = Calendar.getInstance();
        // Once the first deadline has passed, the next deadline is set four days ahead instead of
        // one.
        calExpiry.add(Calendar.DAY_OF_YEAR, 4);
        Date dateExpiry = calExpiry.getTime();

        // Example: the first call on day D returns false and stores D+1; a call on D+1 returns
        // true and stores D+5; calls from D+1 up to D+5 then return false.
        if (data == 0) { // no value
            pref.edit().putLong("premium", dateToday.getTime()).apply();
            return false;
        } else if (data <= System.currentTimeMillis()) { // on or after some date
            pref.edit().putLong("premium", dateExpiry.getTime()).apply();
            return true;
        }
        return false;
    }

    //RECENZIE

    public static void puneRecenzie(Context context,boolean val) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("areRecenzie", val).apply();
    }

    public static boolean preiaRecenzie(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // After puneRecenzie(true) this method always returns false and leaves the stored deadline
        // untouched.
        if(!pref.getBoolean("areRecenzie", false)) {
            long data = pref.getLong("recenzie", 0);

            Calendar cal = Calendar.getInstance();
            // Both the first deadline and each later one are set five calendar days ahead.
            cal.add(Calendar.DAY_OF_YEAR, 5);
            Date dateToday = cal.getTime();

            // The first call only arms the deadline and returns false; for example, a call on day
            // D stores D+5, and the first call on or after D+5 returns true and stores a date five
            // days later again.
            if (data == 0) { // no value
                pref.edit().putLong("recenzie", dateToday.getTime()).apply();
                return false;
            } else if (data <= System.currentTimeMillis()) { // on or after some date
                pref.edit().putLong("recenzie", dateToday.getTime()).apply();
                return true;
            }
        }
        return false;
    }

    //EXPIRARE ABONAMENT
    public static boolean preiaExpirareAbonament(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Same one-day gate as preiaActualizare under its own key, so it returns true on the first
        // call and then at most once per day.
        long data = pref.getLong("expirareAbonament", 0);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date dateToday = cal.getTime();

        if (data == 0) { // no value
            pref.edit().putLong("expirareAbonament", dateToday.getTime()).apply();
            return true;
        } else if (data <= System.currentTimeMillis()) { // on or after some date
            pref.edit().putLong("expirareAbonament", dateToday.getTime()).apply();
            return true;
        }
        return false;
    }

    //abonament
    public static void seteazăAbonament(Context context, boolean hasAbonament) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Writes the ads flag as the opposite of the subscription flag, so areAds is false exactly
        // when a subscription is set here.
        pref.edit().putBoolean("ads", !hasAbonament).apply();
        pref.edit().putBoolean("abonament", hasAbonament).apply();
        //seteaza si tipul de abonament pe nesetat
        if (!hasAbonament) {
            pref.edit().putString("tipAbonament","nesetat").apply();
        }
    }

    //tipabonament
    public static String preiaTipAbonament(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns "nesetat" when unset, the same value seteazăAbonament writes when the
        // subscription is removed.
        return pref.getString("tipAbonament","nesetat");
    }
    public static void seteazăTipAbonament(Context context, String valoare) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putString("tipAbonament", valoare).apply();
    }

    public static boolean preiaAbonament(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns false until seteazăAbonament(true) runs.
        return pref.getBoolean("abonament", false);
    }

    public static void reset(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Clears every key in this preferences file, including the date deadlines, so each
        // date-gated check behaves like a first call afterwards; the serialized session files are
        // not removed.
        pref.edit().clear().apply();
    }

    //puncte
    public static Integer preiaScor(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // The "score" key is also set to 0 by deconectare.
        return pref.getInt("score", 0);
    }

    /**
     * Reads, adds and writes back with no locking; for example, a stored 40 plus 10 gives 50, a
     * negative value subtracts, and a sum beyond Integer.MAX_VALUE wraps to a negative number.
     */
    public static void adaugăScor(Context context, int valoare) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        int val = pref.getInt("score", 0);
        val += valoare;
        pref.edit().putInt("score", val).apply();
    }
    /**
     * Overwrites the score directly, without reading the old value.
     */
    public static void înlocuieșteScor(Context context, int valoare) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putInt("score", valoare).apply();
    }

    public static void puneStreakToday(Context context, boolean valoare) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("streakToday", valoare).apply();
    }

    public static boolean iaStreakToday(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Returns false until puneStreakToday stores true.
        return pref.getBoolean("streakToday", false);
    }

    public static void puneNotificareCont(Context context, boolean valoare) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        pref.edit().putBoolean("notCont", valoare).apply();
    }

    /**
     * Returns the stored flag, true by default, only while the email equals the "neconectat"
     * default; once any other email is stored, the result is false whatever the flag holds.
     */
    public static boolean iaNotificareCont(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        if (preiaEmail(context).equals("neconectat")) {
            return pref.getBoolean("notCont", true);
        }
        return false;
    }

    public static boolean preiaImaginiUtilizatori(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ro.selnetor.drpciv_chestionareauto", Context.MODE_PRIVATE);
        // Same one-day deadline pattern as preiaActualizare, stored under "imgUtil", so the first
        // call returns true.
        long data = pref.getLong("imgUtil", 0);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date dateToday = cal.getTime();

        if (data == 0) { // no value
            pref.edit().putLong("imgUtil", dateToday.getTime()).apply();
            // Both the first call and each call after the deadline move the deadline to one day
            // after the current time.
            return true;
        } else if (data <= System.currentTimeMillis()) { // on or after some date
            pref.edit().putLong("imgUtil", dateToday.getTime()).apply();
            return true;
        }
        return false;
    }



}
