/*
 * Keeps a quiz app's content and results in one SQLite database named "Chestionare": a single
 * helper instance creates ten tables at schema version 4 and rebuilds all of them, discarding
 * their data, when the version changes or reset is called. Package-private bulk loaders fill the
 * question, answer, code, course and sign tables inside transactions, and public readers turn
 * cursor rows back into model objects, returning empty arrays or null when nothing matches.
 * Finished exams go to one of two tables with identical columns, with their answer list stored as
 * a Java-serialized BLOB and read back newest first. A per-question rate table is adjusted as
 * questions are answered and drives preiaStatistică, which mixes the highest-rated questions with
 * random ones that have no rate yet. The private constructor means every instance comes from
 * getInstance.
 */
package com.selnetor.andrei.drpciv_chestionareauto.Manageri;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnetor.andrei.drpciv_chestionareauto.Clase.Cod;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Curs;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Examen;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Indicator;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Răspuns;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.Ru103spunsSelectat;
import com.selnetor.andrei.drpciv_chestionareauto.Clase.ucentrebare;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Turns off every compiler warning for the class, including those for the unchecked casts of
 * deserialized answer lists in the exam readers.
 */
@SuppressWarnings("all")
public class Database extends SQLiteOpenHelper implements Serializable {
    /**
     * Lazily created shared helper. Nothing in the class clears it, so once set it lasts for the
     * life of the process.
     */
    private static Database ourInstance;
    //Baza de date
    private static final String BD = "Chestionare";
    //Tabelul întrebare din baza de date
    private static final String tabel1 = "Întrebări";
    /**
     * Primary-key column name used by every table. The question, answer, code, course, sign and
     * image tables get its value from the caller, while the exam, validation and statistics tables
     * let SQLite assign it through AUTOINCREMENT.
     */
    private static final String ID = "ID";
    private static final String Text = "Text";
    /**
     * The three answer columns are declared INTEGER and are read with getInt wherever questions
     * are loaded, so each one holds a number rather than answer text.
     */
    private static final String Răspuns1 = "Răspuns1";
    private static final String Răspuns2 = "Răspuns2";
    private static final String Răspuns3 = "Răspuns3";
    /**
     * Category code. It is declared VARCHAR(3) in the questions, exams and statistics tables but
     * wider in the code, course and sign tables, and every category filter compares it as exact
     * text.
     */
    private static final String Categorie = "Categorie";
    /**
     * Integer in the question and sign tables, but the image table declares a BLOB column with
     * this same name.
     */
    private static final String Imagine = "Imagine";
    //Tabelul răspunsuri din baza de date
    private static final String tabel2 = "Răspunsuri";
    /**
     * Stored as text and handed unchanged to Răspuns by preiaRăspuns. This class never interprets
     * it.
     */
    private static final String Corect = "Corect";
    //Tabelul examene salvate din baza de date
    private static final String tabel3 = "Examene";
    /**
     * These counters are shared by Examene and ExameneMediu, which have the same column set, so
     * the same read and write code works for either table.
     */
    private static final String Corecte = "Corecte";
    private static final String Rămase = "Rămase";
    private static final String Greșite = "Greșite";
    private static final String Timp = "Timp";
    /**
     * BLOB column that holds the Java-serialized answer list of an exam.
     */
    private static final String RăspunsSelectat = "RăspunsSelectat";
    /**
     * Holds String.valueOf of a boolean, that is "true" or "false", and is read back with
     * Boolean.parseBoolean.
     */
    private static final String Promovat = "Promovat";
    //Tabelul verificare
    private static final String tabel4 = "Verificare";
    /**
     * preiaValidare compares this against the exact string "True", so a stored "true" or "TRUE"
     * counts as not validated.
     */
    private static final String Valoare = "Valoare";
    //Tabelul Cod
    private static final String tabel5 = "Cod";
    /**
     * Titlu and Conținut are shared by the code table and the sign table. Conținut also appears in
     * the course table, and Subtitlu appears only in the code table.
     */
    private static final String Titlu = "Titlu";
    private static final String Subtitlu = "Subtitlu";
    private static final String Conținut = "Conținut";
    //Tabelul Curs
    private static final String tabel6 = "Curs";
    /**
     * The chapter number is a text column, so preiaCurs matches it as a string: "3" does not match
     * a stored "03".
     */
    private static final String NumărCapitol = "NumărCapitol";
    private static final String NumeCapitol = "NumeCapitol";
    //Tabelul Indicator
    private static final String tabel7 = "Indicator";

    //Tabelul pentru examenele de mediu
    private static final String tabel8 = "ExameneMediu";

    //Tabelul pentru statistica zilei
    private static final String tabel9 = "ChestionarulZilei";
    /**
     * Per-question statistics. IDÎntrebare links a row to a question's ID, and Rata is a counter
     * that statisticăÎntrebare raises by one for a correct answer and lowers by one for a wrong
     * answer once the row exists.
     */
    private static final String IDÎntrebare = "IDÎntrebare";
    private static final String Rata = "Rata";

    //Tabelul imagini
    private static final String tabel10 = "Imagini";

    /**
     * The first call builds the helper from the given Context. Every later call returns that same
     * object and does not use its Context argument.
     */
    public static Database getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new Database(context);
        }
        return ourInstance;
    }

    private Database(Context context) {
        // With version 4, the helper calls onCreate for a fresh database and onUpgrade when the
        // stored version is lower. A null cursor factory selects the default cursor.
        super(context, BD, null, 4);
    }


    /**
     * Runs when the database has just been created, and is also called directly by onUpgrade and
     * reset. No statement uses IF NOT EXISTS, so calling it while any of these tables still exists
     * raises an SQLiteException.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Questions use INTEGER PRIMARY KEY without AUTOINCREMENT and receive their IDs from the
        // loader, so two questions with the same ID cannot both be stored.
        String CREATE_TABLE_QUERY = "CREATE TABLE " + tabel1 + "(" + ID + " INTEGER PRIMARY KEY, " + Text + " VARCHAR2(400),"
                + Răspuns1 + " INTEGER, " + Răspuns2 + " INTEGER," + Răspuns3 + " INTEGER," + Imagine + " INTEGER,"
                + Categorie + " VARCHAR(3));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel2 + "(" + ID + " INTEGER PRIMARY KEY, " + Text + " VARCHAR2(400),"
                + Corect + " VARCHAR(3));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        // AUTOINCREMENT gives each new exam an ID larger than any used before in this table. This
        // is what lets the readers sort by ID DESC to list the newest exam first.
        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel3 + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Corecte + " INTEGER,"
                + Rămase + " INTEGER," + Greșite + " INTEGER," + Timp + " VARCHAR2(40)," +
                RăspunsSelectat + " BLOB," + Promovat + " VARCHAR(8),"
                + Categorie + " VARCHAR(3));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        // Categorie has no uniqueness constraint, so this table may hold several rows for one
        // category.
        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel4 + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Categorie + " VARCHAR(3)," + Valoare + " VARCHAR(6));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel5 + "(" + ID + " INTEGER PRIMARY KEY, " + Titlu + " VARCHAR2(200),"
                + Subtitlu + " VARCHAR2(200)," + Conținut + " Text," + Categorie + " VARCHAR(200));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel6 + "(" + ID + " INTEGER PRIMARY KEY, " + Categorie + " VARCHAR2(200),"
                + NumărCapitol + " VARCHAR2(100)," + NumeCapitol + " VARCHAR(200)," + Conținut + " Text);";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel7 + "(" + ID + " INTEGER PRIMARY KEY, " + Titlu + " VARCHAR2(200),"
                + Conținut + " TEXT, " + Categorie + " VARCHAR(300)," + Imagine + " INTEGER);";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel8 + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Corecte + " INTEGER,"
                + Rămase + " INTEGER," + Greșite + " INTEGER," + Timp + " VARCHAR2(40)," +
                RăspunsSelectat + " BLOB," + Promovat + " VARCHAR(8),"
                + Categorie + " VARCHAR(3));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        //Creăm tabelul pentru statistica zilei
        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel9 + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + IDÎntrebare + " INTEGER,"
                + Rata + " INTEGER," + Categorie + " VARCHAR(3));";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);

        CREATE_TABLE_QUERY = "CREATE TABLE " + tabel10 + "(" + ID + " INTEGER PRIMARY KEY, " + Imagine + " BLOB);";
        sqLiteDatabase.execSQL(CREATE_TABLE_QUERY);
    }

    /**
     * Every upgrade is handled the same way: the old and new version numbers i and i1 are not
     * consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // IF EXISTS lets the rebuild continue when a table is absent. All stored data, saved exams
        // and statistics included, is lost before onCreate recreates the tables empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel1);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel2);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel3);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel4);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel5);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel6);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel7);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel8);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel9);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tabel10);
        onCreate(sqLiteDatabase);
    }

    /**
     * Removes every saved exam but keeps the table, so its AUTOINCREMENT counter is not reset and
     * the next exam continues from the highest ID used so far. The literal table name here is the
     * value of tabel3, so renaming that constant also requires changing this string.
     */
    public void cleanExamene() {
        SQLiteDatabase database = getReadableDatabase();
        database.execSQL("delete from Examene");
    }

    /**
     * Runs the same drop-and-recreate sequence as onUpgrade, but on demand against the writable
     * database. Afterwards every table stays empty until the Adaugă loaders run again.
     */
    public void reset() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS " + tabel1);
        database.execSQL("DROP TABLE IF EXISTS " + tabel2);
        database.execSQL("DROP TABLE IF EXISTS " + tabel3);
        database.execSQL("DROP TABLE IF EXISTS " + tabel4);
        database.execSQL("DROP TABLE IF EXISTS " + tabel5);
        database.execSQL("DROP TABLE IF EXISTS " + tabel6);
        database.execSQL("DROP TABLE IF EXISTS " + tabel7);
        database.execSQL("DROP TABLE IF EXISTS " + tabel8);
        database.execSQL("DROP TABLE IF EXISTS " + tabel9);
        database.execSQL("DROP TABLE IF EXISTS " + tabel10);
        onCreate(database);
    }

    /**
     * Inserts a batch of questions inside one transaction, so all rows are committed together
     * instead of one commit per insert.
     */
    void AdaugăÎntrebare(ucentrebare[] întrebări) {

        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        // One ContentValues is reused across the loop. This works because all seven keys are
        // overwritten on each pass, so no value carries over from the previous question.
        ContentValues cv = new ContentValues(1);
        for (ucentrebare întrebare : întrebări) {

            cv.put(ID, întrebare.getID());
            cv.put(Text, întrebare.getText());
            cv.put(Răspuns1, întrebare.getRăspuns1());
            cv.put(Răspuns2, întrebare.getRăspuns2());
            cv.put(Răspuns3, întrebare.getRăspuns3());
            cv.put(Imagine, întrebare.getImagine());
            cv.put(Categorie, întrebare.getCategorie());
            // insert returns -1 instead of throwing when a row fails, for example on a duplicate
            // ID. Such a question is skipped silently and the rest of the batch continues.
            database.insert(tabel1, null, cv);
        }
        // Marking the transaction successful is what makes endTransaction commit; without it,
        // endTransaction rolls back every insert in the batch. An empty array commits an empty
        // transaction.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Uses the same batching as AdaugăÎntrebare for the answer table, except that a fresh
     * ContentValues is built for each answer.
     */
    void AdaugăRăspuns(Răspuns[] răspunsuri) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        ContentValues values = new ContentValues(1);
        for (Răspuns răspuns : răspunsuri) {

            ContentValues cv = new ContentValues();
            cv.put(ID, răspuns.getID());
            cv.put(Text, răspuns.getText());
            cv.put(Corect, răspuns.getCorect());
            // SQLiteOpenHelper returns its cached database object, so this insert goes to the same
            // connection that began the transaction above. A duplicate ID makes insert return -1,
            // and that answer is skipped.
            getWritableDatabase().insert(tabel2, null, cv);
        }
        database.setTransactionSuccessful();
        database.endTransaction();

    }

    /**
     * Checks for the database file without going through the helper, so it neither creates the
     * file nor triggers onCreate or onUpgrade.
     */
    public static boolean doesDatabaseExist(Context context) {
        File dbFile = context.getDatabasePath(BD);
        SQLiteDatabase database = null;
        try {
            if (dbFile.exists()) {
                // The file is opened read-only only to test that it opens as an SQLite database. A
                // failed open raises an SQLiteException, which is printed and leaves database
                // null.
                database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        // The reference stays non-null after close, so the result is true exactly when the file
        // existed and opened. A missing file or a failed open gives false.
        return database != null;
    }

    /**
     * Draws a random exam set for one category, sized by the category code: "A" gives 20
     * questions, "E" gives 11, "R" gives 15 and any other value gives 26. A category with fewer
     * questions returns all of them in random order, and a category with no rows returns an empty
     * array.
     */
    public ucentrebare[] preiaÎntrebare(String categorie) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
        String whereClause = Categorie + " = ?";
        String[] whereArgs = new String[]{categorie};
        String ordonare;
        switch (categorie) {
            case "A":
                // The LIMIT clause is passed inside the orderBy argument. query appends that
                // string after ORDER BY, producing ORDER BY RANDOM() LIMIT 20.
                ordonare = "RANDOM() LIMIT 20";
                break;
            case "E":
                ordonare = "RANDOM() LIMIT 11";
                break;
            case "R":
                ordonare = "RANDOM() LIMIT 15";
                break;
            default:
                ordonare = "RANDOM() LIMIT 26";
                break;
        }
        Cursor cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, ordonare);
        ArrayList<ucentrebare> întrebări = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // getCount is fixed once the query has run. Each pass reads exactly one row and
            // advances with moveToNext at its end.
            for (int i = 0; i < cursor.getCount(); i++) {
                // The local variables reuse the names of the column constants, which is why every
                // column lookup reaches the constants through Database.
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                întrebări.add(întrebare);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The array is sized from the list, so an empty result yields a zero-length array, never
        // null.
        ucentrebare[] array = new ucentrebare[întrebări.size()];
        întrebări.toArray(array);
        return array;
    }

    /**
     * Looks up one answer by ID and returns null when no row has that ID, so callers must handle a
     * missing answer.
     */
    public Răspuns preiaRăspuns(int ID) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{Database.ID, Text, Corect};
        String whereClause = Database.ID + " = ?";
        String[] whereArgs = new String[]{Integer.toString(ID)};
        Cursor cursor = database.query(tabel2, coloane, whereClause, whereArgs, null, null, null);
        Răspuns răspuns = null;
        if (cursor.moveToFirst()) {
            int IDRăspuns = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
            String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
            String Corect = cursor.getString(cursor.getColumnIndexOrThrow(Database.Corect));
            răspuns = new Răspuns(IDRăspuns, Text, Corect);
        }
        cursor.close();
        return răspuns;
    }

    /**
     * Fetches a single question by ID and returns null when it is absent. preiaStatistică relies
     * on this method to turn statistics rows into questions.
     */
    public ucentrebare preiaÎntrebare(int ID) {

        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{Database.ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
        String whereClause = Database.ID + " = ?";
        String[] whereArgs = new String[]{Integer.toString(ID)};
        Cursor cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, null);
        ucentrebare întrebare = null;
        if (cursor.moveToFirst()) {
            int iDÎntrebare = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
            String text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
            int răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
            int răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
            int răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
            String categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
            int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
            întrebare = new ucentrebare(iDÎntrebare, text, răspuns1, răspuns2, răspuns3, categorie, imagine);
        }
        cursor.close();
        return întrebare;
    }

    /**
     * Saves one exam to Examene. No ID is put, so AUTOINCREMENT assigns the next number.
     */
    public void adaugăExamen(Examen examen) throws IOException {

        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Corecte, examen.getCorecte());
        cv.put(Rămase, examen.getRămase());
        cv.put(Greșite, examen.getGreșite());
        cv.put(Timp, examen.getTimp());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // The answer list is stored with Java serialization. The readers cast it back to
        // LinkedList<Ru103spunsSelectat>, so whatever getRăspuns returns must be a LinkedList whose
        // elements are serializable.
        objectOutputStream.writeObject(examen.getRăspuns());
        // Closing the ObjectOutputStream flushes its internal buffer. Reading toByteArray before
        // that point could miss the end of the serialized list.
        objectOutputStream.close();
        cv.put(RăspunsSelectat, byteArrayOutputStream.toByteArray());
        cv.put(Promovat, String.valueOf(examen.isPromovat()));
        cv.put(Categorie, examen.getCategorie());
        // insert reports a failed row by returning -1 rather than by throwing.
        database.insert(tabel3, null, cv);
    }

    /**
     * Returns every saved exam, newest first because of the ID DESC order. Each row's answer blob
     * is deserialized before its other columns, and one unreadable blob makes the whole call
     * throw, so no exams are returned at all.
     */
    public Examen[] preiaExamen() throws IOException, ClassNotFoundException {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Corecte, Rămase, Greșite, Timp, RăspunsSelectat, Promovat, Categorie};
        String ordine = ID + " DESC";
        Cursor cursor = database.query(tabel3, coloane, null, null, null, null, ordine);
        ArrayList<Examen> examene = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                byte[] byteArray = cursor.getBlob(cursor.getColumnIndexOrThrow(RăspunsSelectat));
                ObjectInputStream objectInputStream;
                objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
                // The blob must deserialize to a LinkedList. Any other list type written by
                // adaugăExamen fails this cast with ClassCastException. Changing the shape of the
                // Ru103spunsSelectat class can make blobs saved earlier unreadable, which surfaces as the
                // IOException or ClassNotFoundException this method declares.
                LinkedList<Ru103spunsSelectat> răspunsuri = (LinkedList<Ru103spunsSelectat>) objectInputStream.readObject();
                objectInputStream.close();
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                int corecte = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Corecte));
                int rămase = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Rămase));
                int greșite = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Greșite));
                String timp = cursor.getString(cursor.getColumnIndexOrThrow(Database.Timp));
                String categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                // parseBoolean yields true only for "true" in any letter case. "false", null or
                // anything else becomes false.
                boolean promovat = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(Database.Promovat)));
                Examen examen = new Examen(ID, corecte, rămase, greșite, timp, răspunsuri, categorie, promovat);
                examene.add(examen);
                cursor.moveToNext();
            }
        }
        cursor.close();
        Examen[] examens = new Examen[examene.size()];
        examene.toArray(examens);
        return examens;
    }

    /**
     * Works like preiaExamen but restricted to one category, still newest first. The category is
     * bound as a parameter and compared as exact text, so an unknown code returns an empty array.
     */
    public Examen[] preiaExamenCategorie(String categorie) throws IOException, ClassNotFoundException {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Corecte, Rămase, Greșite, Timp, RăspunsSelectat, Promovat, Categorie};
        String whereClause = Categorie + " = ?";
        String[] selectionArgs = new String[]{categorie};
        String ordine = ID + " DESC";
        Cursor cursor = database.query(tabel3, coloane, whereClause, selectionArgs, null, null, ordine);
        ArrayList<Examen> examene = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                byte[] byteArray = cursor.getBlob(cursor.getColumnIndexOrThrow(RăspunsSelectat));
                ObjectInputStream objectInputStream;
                objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
                LinkedList<Ru103spunsSelectat> răspunsuri = (LinkedList<Ru103spunsSelectat>) objectInputStream.readObject();
                objectInputStream.close();

                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                int corecte = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Corecte));
                int rămase = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Rămase));
                int greșite = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Greșite));
                String timp = cursor.getString(cursor.getColumnIndexOrThrow(Database.Timp));
                String categoriePreluată = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                boolean promovat = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(Database.Promovat)));
                Examen examen = new Examen(ID, corecte, rămase, greșite, timp, răspunsuri, categoriePreluată, promovat);
                examene.add(examen);
                cursor.moveToNext();
            }
        }
        cursor.close();
        Examen[] examens = new Examen[examene.size()];
        examene.toArray(examens);
        return examens;
    }

    /**
     * Deletes the exam with this ID from Examene; an ID with no row deletes nothing. Because of
     * AUTOINCREMENT, the deleted ID is never handed out again.
     */
    public void ștergeExamen(int ID) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(tabel3, Database.ID + "=" + ID, null);
    }

    /**
     * Deletes every saved exam of the given category.
     */
    public void ștergeExamen(String categorie) {
        // Binding the category as a parameter compares it as exact text. When no row matches,
        // delete reports 0 affected rows and nothing else happens.
        SQLiteDatabase database = getWritableDatabase();
        String whereClause = Database.Categorie + " = ?";
        String[] whereArgs = new String[]{categorie};
        database.delete(tabel3, whereClause, whereArgs);
    }

    /**
     * Each call inserts a new row. An earlier row for the same category is neither updated nor
     * removed, so the table can collect several values for one category.
     */
    public void valideazăCategorie(String categorie, String valoare) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Categorie, categorie);
        values.put(Valoare, valoare);
        database.insert(tabel4, null, values);
    }

    /**
     * Looks only at the first row the query returns for the category. The result is true only when
     * that row's Valoare equals "True" exactly, so no row, "False" or "true" all give false.
     */
    public boolean preiaValidare(String categorie) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{Categorie, Valoare};
        String whereClause = Categorie + " = ?";
        String[] whereArgs = new String[]{categorie};
        Cursor cursor = database.query(tabel4, coloane, whereClause, whereArgs, null, null, null);
        boolean validate = false;
        if (cursor.moveToFirst()) {
            String validateString = cursor.getString(cursor.getColumnIndexOrThrow(Database.Valoare));
            validate = validateString.equals("True");
        } else {
            // The early return still closes the cursor, so both exits release it.
            cursor.close();
            return false;
        }
        cursor.close();
        return validate;
    }

    /**
     * Clears the exam history by dropping and recreating Examene only. Dropping also removes the
     * table's AUTOINCREMENT counter, so IDs start again from 1, unlike cleanExamene. This CREATE
     * statement repeats the Examene definition in onCreate and has to stay identical to it.
     */
    public void ștergeIstoric() {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DROP TABLE IF EXISTS " + tabel3);
        String CREATE_TABLE_QUERY = "CREATE TABLE " + tabel3 + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Corecte + " INTEGER,"
                + Rămase + " INTEGER," + Greșite + " INTEGER," + Timp + " VARCHAR2(40)," + RăspunsSelectat + " BLOB,"
                + Promovat + " VARCHAR(8)," + Categorie + " VARCHAR(3));";
        database.execSQL(CREATE_TABLE_QUERY);
    }

    //Preia toate întrebările unei categorii, fără limită
    public ucentrebare[] preiaÎntrebareÎnvățare(String categorieParam) {
        // No ORDER BY is passed, so rows come back in whatever order SQLite produces. The array
        // can be of any length, including zero for an unknown category.
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
        String whereClause = Categorie + " = ?";
        String[] whereArgs = new String[]{categorieParam};
        Cursor cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, null);
        ArrayList<ucentrebare> întrebări = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                întrebări.add(întrebare);
                cursor.moveToNext();
            }
        }
        cursor.close();
        ucentrebare[] array = new ucentrebare[întrebări.size()];
        întrebări.toArray(array);
        return array;
    }

    /**
     * Bulk-loads code entries in one transaction. Reusing the ContentValues works because all five
     * keys are set on every pass.
     */
    void AdaugăCod(Cod[] coduri) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        ContentValues cv = new ContentValues(1);
        for (Cod cod1 : coduri) {
            cv.put(ID, cod1.getID());
            cv.put(Titlu, cod1.getTitlu());
            cv.put(Subtitlu, cod1.getSubtitlu());
            cv.put(Conținut, cod1.getConținut());
            cv.put(Categorie, cod1.getCategorie());
            // Uses the same cached database object that holds the transaction. A duplicate ID
            // makes insert return -1, and that entry is dropped.
            getWritableDatabase().insert(tabel5, null, cv);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns every code entry whose category and title both match exactly, so one title can yield
     * several rows. No match gives an empty array.
     */
    public Cod[] preiaCod(String categorieParam, String titlu) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Titlu, Subtitlu, Conținut, Categorie};
        String whereClause = Categorie + " = ? AND " + Titlu + "= ?";
        String[] whereArgs = new String[]{categorieParam, titlu};
        Cursor cursor = database.query(tabel5, coloane, whereClause, whereArgs, null, null, null);
        ArrayList<Cod> coduri = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                String Titlu = cursor.getString(cursor.getColumnIndexOrThrow(Database.Titlu));
                String Subtitlu = cursor.getString(cursor.getColumnIndexOrThrow(Database.Subtitlu));
                String Conținut = cursor.getString(cursor.getColumnIndexOrThrow(Database.Conținut));
                String Categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                Cod cod = new Cod(ID, Titlu, Subtitlu, Conținut, Categorie);
                coduri.add(cod);
                cursor.moveToNext();
            }
        }
        cursor.close();
        Cod[] array = new Cod[coduri.size()];
        coduri.toArray(array);
        return array;
    }

    /**
     * Loads course chapters in one transaction, overwriting all five keys of the shared
     * ContentValues on each pass.
     */
    void AdaugăCurs(Curs[] cursuri) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        ContentValues cv = new ContentValues(1);
        for (Curs curs1 : cursuri) {
            cv.put(ID, curs1.getID());
            cv.put(Categorie, curs1.getCategorie());
            cv.put(NumărCapitol, curs1.getNumăr());
            cv.put(NumeCapitol, curs1.getNume());
            cv.put(Conținut, curs1.getConținut());
            // Joins the open transaction through the helper's cached database. A failed insert
            // returns -1 and that chapter is skipped.
            getWritableDatabase().insert(tabel6, null, cv);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Finds a chapter by category and chapter number, both compared as text. When several rows
     * match, only the first one returned is used; when none match, the result is null.
     */
    public Curs preiaCurs(String categorieParam, String numarParam) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Categorie, NumărCapitol, NumeCapitol, Conținut};
        String whereClause = Categorie + " = ? AND " + NumărCapitol + " = ?";
        String[] whereArgs = new String[]{categorieParam, numarParam};
        Cursor cursor = database.query(tabel6, coloane, whereClause, whereArgs, null, null, null);
        Curs curs = null;
        if (cursor.moveToFirst()) {
            int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
            String Categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
            String NumărCapitol = cursor.getString(cursor.getColumnIndexOrThrow(Database.NumărCapitol));
            String NumeCapitol = cursor.getString(cursor.getColumnIndexOrThrow(Database.NumeCapitol));
            String Conținut = cursor.getString(cursor.getColumnIndexOrThrow(Database.Conținut));
            curs = new Curs(ID, Categorie, NumărCapitol, NumeCapitol, Conținut);
        }
        cursor.close();
        return curs;
    }

    /**
     * Loads road signs in one transaction. The Imagine value goes into this table's INTEGER
     * column, not into the Imagini table.
     */
    void AdaugăIndicator(Indicator[] indicatoare) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        ContentValues cv = new ContentValues(1);
        for (Indicator indicator1 : indicatoare) {
            cv.put(ID, indicator1.getID());
            cv.put(Titlu, indicator1.getTitlu());
            cv.put(Conținut, indicator1.getConținut());
            cv.put(Categorie, indicator1.getCategorie());
            cv.put(Imagine, indicator1.getImagine());
            // Runs inside the transaction begun above through the helper's cached database. insert
            // returns -1 for a failed row instead of throwing.
            getWritableDatabase().insert(tabel7, null, cv);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns all signs of one category in the order SQLite yields them, or an empty array.
     */
    public Indicator[] preiaIndicator(String categorieParam) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Titlu, Conținut, Categorie, Imagine};
        String whereClause = Categorie + " = ?";
        String[] whereArgs = new String[]{categorieParam};
        Cursor cursor = database.query(tabel7, coloane, whereClause, whereArgs, null, null, null);

        ArrayList<Indicator> indicatoareList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                String Titlu = cursor.getString(cursor.getColumnIndexOrThrow(Database.Titlu));
                String Conținut = cursor.getString(cursor.getColumnIndexOrThrow(Database.Conținut));
                String Categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                int Imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                Indicator indicator = new Indicator(ID, Titlu, Conținut, Categorie, Imagine);
                indicatoareList.add(indicator);
                cursor.moveToNext();
            }
        }
        cursor.close();

        Indicator[] indicatoare = new Indicator[indicatoareList.size()];
        indicatoareList.toArray(indicatoare);
        return indicatoare;
    }

    //Metodele pentru primirea, ștergerea și salvarea unui examen de mediu
    public Examen[] preiaExamen2() throws IOException, ClassNotFoundException {
        // Mirrors preiaExamen for ExameneMediu: it returns all rows newest first, and any blob
        // that cannot be read makes the whole call throw.
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, Corecte, Rămase, Greșite, Timp, RăspunsSelectat, Promovat, Categorie};
        String ordine = ID + " DESC";
        Cursor cursor = database.query(tabel8, coloane, null, null, null, null, ordine);
        ArrayList<Examen> examene = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                byte[] byteArray = cursor.getBlob(cursor.getColumnIndexOrThrow(RăspunsSelectat));
                ObjectInputStream objectInputStream;
                objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArray));
                LinkedList<Ru103spunsSelectat> răspunsuri = (LinkedList<Ru103spunsSelectat>) objectInputStream.readObject();
                objectInputStream.close();

                int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                int corecte = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Corecte));
                int rămase = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Rămase));
                int greșite = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Greșite));
                String timp = cursor.getString(cursor.getColumnIndexOrThrow(Database.Timp));
                String categorie = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                boolean promovat = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow(Database.Promovat)));
                Examen examen = new Examen(ID, corecte, rămase, greșite, timp, răspunsuri, categorie, promovat);
                examene.add(examen);
                cursor.moveToNext();
            }
        }
        cursor.close();
        Examen[] examens = new Examen[examene.size()];
        examene.toArray(examens);
        return examens;
    }

    /**
     * Mirrors adaugăExamen but writes to ExameneMediu. preiaExamen2 reads the blob back only if
     * getRăspuns returned a serializable LinkedList.
     */
    public void adaugăExamen2(Examen examen) throws IOException {

        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Corecte, examen.getCorecte());
        cv.put(Rămase, examen.getRămase());
        cv.put(Greșite, examen.getGreșite());
        cv.put(Timp, examen.getTimp());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(examen.getRăspuns());
        // Closing flushes the serialized bytes before toByteArray copies them.
        objectOutputStream.close();
        cv.put(RăspunsSelectat, byteArrayOutputStream.toByteArray());
        cv.put(Promovat, String.valueOf(examen.isPromovat()));
        cv.put(Categorie, examen.getCategorie());
        database.insert(tabel8, null, cv);
    }

    /**
     * Deletes one row of ExameneMediu by ID; an ID with no row affects nothing.
     */
    public void ștergeExamen2(int ID) {
        SQLiteDatabase database = getWritableDatabase();
        database.delete(tabel8, Database.ID + "=" + ID, null);
    }

    //Metodele pentru actualizarea și preluarea statisticii zilei
    public void statisticăÎntrebare(int iDÎntrebare, boolean greșit, String categorie) {
        // The statistics row is looked up by question ID alone, without categorie. Once a row
        // exists, the category passed on later calls has no effect.
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, IDÎntrebare, Rata, Categorie};
        String whereClause = IDÎntrebare + " = ?";
        String[] whereArgs = new String[]{iDÎntrebare + ""};
        Cursor cursor = database.query(tabel9, coloane, whereClause, whereArgs, null, null, null);
        ContentValues values = new ContentValues();
        // For an existing row, the rate moves by one in either direction. Example: a rate of 2
        // with a wrong answer becomes 1, and a rate of 0 with a wrong answer becomes -1, so the
        // value can go negative.
        if (cursor.moveToFirst()) {
            int rata = cursor.getInt(cursor.getColumnIndexOrThrow(Rata));
            if (greșit) {
                rata--;
            } else {
                rata++;
            }
            values.put(Rata, rata);
            database = getWritableDatabase();
            // The update matches every row with this question ID. Rows are inserted only when none
            // exists, so normally exactly one row changes.
            database.update(tabel9, values, IDÎntrebare + "=" + iDÎntrebare, null);
        } else {
            // For a new row, a first correct answer starts the rate at 1 and a first wrong answer
            // at 0, not -1. So correct then wrong ends at 0, while wrong then correct ends at 1.
            values.put(IDÎntrebare, iDÎntrebare);
            if (greșit) {
                values.put(Rata, 0);
            } else {
                values.put(Rata, 1);
            }
            values.put(Categorie, categorie);
            getWritableDatabase().insert(tabel9, null, values);
        }
        cursor.close();
    }

    /**
     * Builds an exam set for a category in two steps. First it takes up to N questions with the
     * highest Rata, where N is 20 for "A", 11 for "E", 15 for "R" and 26 otherwise. Then random
     * questions of the category fill the gap. Example: "E" with 4 statistics rows gives those 4
     * followed by up to 7 random ones.
     */
    public ucentrebare[] preiaStatistică(String categoriePrimită) {
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{ID, IDÎntrebare, Rata, Categorie};
        String whereClause = Categorie + " = ?";
        String[] whereArgs = new String[]{categoriePrimită};
        String ordonare;
        switch (categoriePrimită) {
            case "A":
                ordonare = "Rata DESC LIMIT 20";
                break;
            case "E":
                ordonare = "Rata DESC LIMIT 11";
                break;
            case "R":
                ordonare = "Rata DESC LIMIT 15";
                break;
            default:
                ordonare = "Rata DESC LIMIT 26";
                break;
        }
        // ORDER BY Rata DESC puts the highest counters first. Rows with equal Rata come in no
        // fixed order, so which of them make the cut can vary between calls.
        Cursor cursor = database.query(tabel9, coloane, whereClause, whereArgs, null, null, ordonare);
        ArrayList<ucentrebare> întrebări = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                int IDÎntrebare = cursor.getInt(cursor.getColumnIndexOrThrow(Database.IDÎntrebare));
                // Each statistics row costs a separate query through preiaÎntrebare(int). If the
                // stored ID has no question, that call returns null and a null entry enters the
                // list.
                întrebări.add(preiaÎntrebare(IDÎntrebare));
                cursor.moveToNext();
            }
        }
        // Completează cu întrebări aleatorii până la numărul cerut de categorie, fără cele din statistică
        whereClause = Categorie + " = ? AND " + ID + " NOT IN (SELECT " + IDÎntrebare + " FROM " + tabel9 + " WHERE " + Categorie + " = ?)";
        whereArgs = new String[]{categoriePrimită, categoriePrimită};
        switch (categoriePrimită) {
            case "A":
                // The fill size is the shortfall: with 13 rows from statistics, 20 - 13 = 7 random
                // questions are requested. When the statistics already supplied 20, no second
                // query runs.
                if (întrebări.size() < 20) {
                    coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
                    ordonare = "RANDOM() LIMIT " + (20 - întrebări.size());
                    // The statistics cursor is closed before the variable is reassigned, because
                    // the final close reaches only the cursor the variable holds last.
                    cursor.close();
                    cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, ordonare);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                            String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                            int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                            int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                            int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                            String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                            int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                            ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                            întrebări.add(întrebare);
                            cursor.moveToNext();
                        }
                    }
                }
                break;
            case "E":
                if (întrebări.size() < 11) {
                    coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
                    // Same shortfall rule with a target of 11: 3 statistics rows lead to a request
                    // for 8 random questions.
                    ordonare = "RANDOM() LIMIT " + (11 - întrebări.size());
                    cursor.close();
                    cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, ordonare);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                            String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                            int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                            int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                            int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                            String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                            int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                            ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                            întrebări.add(întrebare);
                            cursor.moveToNext();
                        }
                    }
                }
                break;
            case "R":
                if (întrebări.size() < 15) {
                    coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
                    // With a target of 15, a full 15 rows from statistics skip the fill query
                    // entirely.
                    ordonare = "RANDOM() LIMIT " + (15 - întrebări.size());
                    cursor.close();
                    cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, ordonare);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                            String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                            int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                            int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                            int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                            String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                            int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                            ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                            întrebări.add(întrebare);
                            cursor.moveToNext();
                        }
                    }
                }
                break;
            default:
                if (întrebări.size() < 26) {
                    coloane = new String[]{ID, Text, Răspuns1, Răspuns2, Răspuns3, Imagine, Categorie};
                    // Fallback target of 26 for any other category code. A code with no questions
                    // and no statistics yields an empty array.
                    ordonare = "RANDOM() LIMIT " + (26 - întrebări.size());
                    cursor.close();
                    cursor = database.query(tabel1, coloane, whereClause, whereArgs, null, null, ordonare);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int ID = cursor.getInt(cursor.getColumnIndexOrThrow(Database.ID));
                            String Text = cursor.getString(cursor.getColumnIndexOrThrow(Database.Text));
                            int Răspuns1 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns1));
                            int Răspuns2 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns2));
                            int Răspuns3 = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Răspuns3));
                            String categorieÎntrebare = cursor.getString(cursor.getColumnIndexOrThrow(Database.Categorie));
                            int imagine = cursor.getInt(cursor.getColumnIndexOrThrow(Database.Imagine));
                            ucentrebare întrebare = new ucentrebare(ID, Text, Răspuns1, Răspuns2, Răspuns3, categorieÎntrebare, imagine);
                            întrebări.add(întrebare);
                            cursor.moveToNext();
                        }
                    }
                }
        }
        // Closes the fill cursor, or the statistics cursor when no fill query ran.
        cursor.close();
        ucentrebare[] array = new ucentrebare[întrebări.size()];
        întrebări.toArray(array);
        return array;
    }

    //Metodele pentru tabelul de imagini
    public String preiaImagine(int ID) {
        // Returns the string stored for an image ID. The result is null when the row is missing or
        // its blob is null.
        String string = null;
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{Database.ID, Database.Imagine};
        String whereClause = Database.ID + " = ?";
        String[] whereArgs = new String[]{Integer.toString(ID)};
        Cursor cursor = database.query(tabel10, coloane, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            byte[] byteArray = cursor.getBlob(cursor.getColumnIndexOrThrow(Database.Imagine));
            if (byteArray != null) {
                // The bytes are decoded with the platform default charset, the same one getBytes
                // uses in AdaugăImagine, so the text round-trips; on Android that default is
                // UTF-8.
                string = new String(byteArray);
            }
        }
        cursor.close();
        return string;
    }

    //returnează true dacă imaginea există deja în tabel
    public boolean verificăImagine(int ID) {
        // The Imagine blob is selected but never read. Whether the cursor has a first row is the
        // only thing that decides the result.
        SQLiteDatabase database = getReadableDatabase();
        String[] coloane = new String[]{Database.ID, Database.Imagine};
        String whereClause = Database.ID + " = ?";
        String[] whereArgs = new String[]{Integer.toString(ID)};
        Cursor cursor = database.query(tabel10, coloane, whereClause, whereArgs, null, null, null);
        boolean rezultat;
        if (cursor.moveToFirst()) {
            rezultat = true;
        } else {
            rezultat = false;
        }
        cursor.close();
        return rezultat;
    }

    /**
     * Stores the string as bytes under the given ID only when no row with that ID exists yet. The
     * first value saved wins, and later calls never replace it.
     */
    void AdaugăImagine(int ID, String linkImagine) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        // linkImagine must be non-null, because getBytes is called on it before the existence
        // check.
        values.put(Imagine, linkImagine.getBytes());
        values.put(Database.ID, ID);
        if (!verificăImagine(ID)) {
            database.insert(tabel10, null, values);
        }
    }

}
