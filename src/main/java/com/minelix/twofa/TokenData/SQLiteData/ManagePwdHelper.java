/*
 * Stores tokens, saved website logins and notes in one SQLite database at schema version 6, and
 * carries their rows across a replacement of that database file. Token rows go through Cupboard,
 * which the static block sets up. Website and notes rows are written with ContentValues and read
 * back by fixed column position. CopyAndCreateDataBase checkpoints and closes the open database,
 * copies tokens.db from the app's files folder over it, then calls dataSavedGet to re-add rows
 * missing from the copy. dataSavedGet only finds such rows if oldDataMerge stashed the lists in
 * SharedPreferences beforehand.
 */
package com.minelix.twofa.TokenData.SQLiteData;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.TokenData.TokenProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class ManagePwdHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "tokens.db";
    /**
     * Absolute path of tokens.db inside this package's folder under the system data directory,
     * built once when the class loads.
     */
    public static File DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory()+ "/data/com.minelix.twofa/databases/" +DBNAME);
    /**
     * Receives the Token and website row counts after a restore and from DatabaseTokenCount.
     */
    AdMobSavedPref adMobSavedPref;
    /**
     * Used for the SharedPreferences stash and for the Cupboard provider query in
     * receiveAllTokensFromDb.
     */
    Context context;

    static{
        // Runs once at class load, before any helper is constructed. This gives the global
        // Cupboard instance annotation support and registers Token before onCreate or onUpgrade
        // calls upgradeTables; TokenProvider uses the same global instance.
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().build());
        CupboardFactory.cupboard().register(Token.class);
    }

    public ManagePwdHelper(Context context) {
        // Version 6: a new file runs onCreate, and a file at a lower version runs onUpgrade, on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DBNAME, null, 6);
        adMobSavedPref = new AdMobSavedPref(context);
        this.context = context;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging keeps recent changes in a separate log until a checkpoint, which is
        // why CopyAndCreateDataBase truncates the log before overwriting the main file.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // upgradeTables creates the Token table where it is missing and keeps the one that an
        // upgrade from version 5 already has.
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
        // The fetch methods read website columns 0 to 6 and notes columns 0 to 3 by position, so
        // the column order in these statements must match them.
        db.execSQL("CREATE TABLE website (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, login TEXT, password TEXT, url TEXT, description TEXT, date TEXT)");
        db.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT, date TEXT)");
        db.execSQL("CREATE TABLE cards (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, card_number TEXT, expire_date TEXT, ccv TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades starting at version 6 or later do nothing. Below 6, if Token already has an
        // icon column, Cupboard brings Token's columns in line with the class, and the website,
        // notes and cards tables are dropped and rebuilt empty by onCreate, so their rows are
        // gone. If the column is missing, only icon is added and those three tables keep their
        // rows.
        if (oldVersion < 6) {
            try {
                if (doesColumnExist(db, "Token", "icon")) {
                    CupboardFactory.cupboard().withDatabase(db).upgradeTables();
                    db.execSQL("DROP TABLE IF EXISTS website");
                    db.execSQL("DROP TABLE IF EXISTS notes");
                    db.execSQL("DROP TABLE IF EXISTS cards");
                    onCreate(db);
                } else {
                    db.execSQL("ALTER TABLE Token ADD COLUMN icon TEXT");
                }
            } catch (Exception ex) {
                Log.e("ManagePwdHelper", "Error upgrading database: " + ex.getMessage());
            }
        }
    }

    private boolean doesColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A cursor without a name field gives -1, and that row is skipped instead of
                    // read.
                    int index = cursor.getColumnIndex("name");
                    if (index != -1) {
                        String name = cursor.getString(index);
                        if (columnName.equals(name)) {
                            return true;
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Method is used for creating new website in database.
     */
    public void createNewWebsite(Website website) {
        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so AUTOINCREMENT assigns a new one and website.getId() is ignored.
        ContentValues values = new ContentValues();
        values.put("name", website.getName());
        values.put("login", website.getLoginName());
        values.put("password", website.getPassword());
        values.put("url", website.getLoginUrl());
        values.put("description", website.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The date is the insert time as local-time text, in the same pattern the fetch methods
        // parse back.
        values.put("date", sdf.format(new Date().getTime()));

        // insert values and close db connection
        db.insert("website", null, values);
        // Closing the helper's connection means the next getWritableDatabase call opens a fresh
        // one.
        db.close();
    }

    /**
     * Method fetch all websites objects, parse them in
     * website objects.
     *
     * @return ArrayList with all saved websites.
     */
    public ArrayList<Website> fetchAllWebsiteList() {
        ArrayList<Website> listOfWebsites = new ArrayList<>();
        String fetchAllWebsiteQuery = "SELECT  * FROM website";

        // The database stays open here after the cursor closes, unlike in the insert, update and
        // delete methods.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(fetchAllWebsiteQuery, null);

        // iterate through all rows and adding them to list
        if (cursor.moveToFirst()) {
            do {
                Website website = new Website();
                // Positions follow onCreate: 0 id, 1 name, 2 login, 3 password, 4 url, 5
                // description, 6 date.
                website.setId(Integer.parseInt(cursor.getString(0)));
                website.setName(cursor.getString(1));
                website.setLoginName(cursor.getString(2));
                website.setPassword(cursor.getString(3));
                website.setLoginUrl(cursor.getString(4));
                website.setDescription(cursor.getString(5));

                // A date that fails to parse is logged and leaves the website's date unset, and
                // the row is still added to the list.
                String dtStart = cursor.getString(6);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = format.parse(dtStart);
                    website.setDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Adding website to list
                listOfWebsites.add(website);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return listOfWebsites;
    }

    /**
     * Method removing website by id from database.
     *
     * @param wb website object
     */
    public void removeWebsite(Website wb) {
        // Only the id of wb is used, bound as an argument; zero or one row is removed, since id is
        // the primary key.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete into
        db.delete("website", "id = ?",
                new String[]{String.valueOf(wb.getId())});
        db.close();
        Log.d("delete Sign", wb.toString());
    }

    /**
     * Method is a setter for updating websites data.
     *
     * @param wb website need to be updated
     * @return int value
     */
    public int modifyWebsiteData(Website wb) {
        // update row
        SQLiteDatabase db = this.getWritableDatabase();
        // Every field is overwritten and the date is reset to now. The returned count is 1 when a
        // row with wb's id exists and 0 otherwise.
        ContentValues dataToModify = new ContentValues();
        dataToModify.put("name", wb.getName());
        dataToModify.put("login", wb.getLoginName());
        dataToModify.put("password", wb.getPassword());
        dataToModify.put("url", wb.getLoginUrl());
        dataToModify.put("description", wb.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dataToModify.put("date", sdf.format(new Date().getTime()));

        int updatedRows = db.update("website", dataToModify, "id = ?",
                new String[]{String.valueOf(wb.getId())});
        db.close();
        return updatedRows;
    }

    /**
     * Method used for creating new note.
     *
     * @param note note object
     */
    public void createNewNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The Note header is stored as title and its description as text.
        ContentValues values = new ContentValues();
        values.put("title", note.getHeader());
        values.put("text", note.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("date", sdf.format(new Date().getTime()));
        db.insert("notes", null, values);
        db.close();
    }

    /**
     * Method removing note by id.
     *
     * @param note note
     */
    public void removeNote(Note note) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("notes", "id = ?",
                new String[]{String.valueOf(note.getId())});
        db.close();
    }

    /**
     * Method updates note.
     *
     * @param note note to be updated
     * @return int value
     */
    public int modifyNoteData(Note note) {
        // update row
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues dataToModify = new ContentValues();
        dataToModify.put("title", note.getHeader());
        dataToModify.put("text", note.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dataToModify.put("date", sdf.format(new Date().getTime()));

        int updatedRows = db.update("notes", dataToModify, "id = ?",
                new String[]{String.valueOf(note.getId())});
        db.close();
        return updatedRows;
    }

    /**
     * Method fetch all notes objects, parse them in
     * note objects.
     *
     * @return ArrayList with all saved notes.
     */
    public ArrayList<Note> fetchAllNotesList() {
        ArrayList<Note> listOfNotes = new ArrayList<>();
        String fetchAllNotesQuery = "SELECT * FROM notes";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(fetchAllNotesQuery, null);
        // The finally block closes the cursor even if a row conversion throws.
        try {
            // iterate through all rows and adding them to list
            if (cursor.moveToFirst()) {
                do {
                    Note note = new Note();
                    // Positions follow onCreate: 0 id, 1 title, 2 text, 3 date. An unparsable date
                    // leaves the note's date unset.
                    note.setId(Integer.parseInt(cursor.getString(0)));
                    note.setHeader(cursor.getString(1));

                    note.setDescription(cursor.getString(2));

                    String dtStart = cursor.getString(3);
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = format.parse(dtStart);
                        note.setDate(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Adding note to list
                    listOfNotes.add(note);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return listOfNotes;
    }

    /**
     * Method used for fetching website by id,
     * parse it to Website object.
     *
     * @param id id of subject
     * @return website object
     */
    public Website fetchWebsiteByID(int id) {
        String fetchWebsiteQuery = "SELECT * FROM website WHERE id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(fetchWebsiteQuery, null);
        // No row for the id returns null, so callers must check for it.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Website website;
        // id is the primary key, so this loop runs once. Each pass builds a new Website, so if
        // more rows came back the last one would be returned.
        do {
            website = new Website();
            website.setId(Integer.parseInt(cursor.getString(0)));
            website.setName(cursor.getString(1));
            website.setLoginName(cursor.getString(2));

            website.setPassword(cursor.getString(3));

            website.setLoginUrl(cursor.getString(4));
            website.setDescription(cursor.getString(5));

            String dtStart = cursor.getString(6);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(dtStart);
                website.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();
        // return website
        return website;
    }

    /**
     * Method used for fetching note by id,
     * parse it to Note object.
     *
     * @param id id of object
     * @return Note
     */
    public Note fetchNoteByID(int id) {
        String fetchNoteQuery = "SELECT * FROM notes WHERE id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(fetchNoteQuery, null);
        // Same shape as fetchWebsiteByID: null when no note has this id, otherwise the single
        // matching note, with columns read as in fetchAllNotesList.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        Note note;
        do {
            note = new Note();
            note.setId(Integer.parseInt(cursor.getString(0)));
            note.setHeader(cursor.getString(1));
            note.setDescription(cursor.getString(2));

            String dtStart = cursor.getString(3);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(dtStart);
                note.setDate(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } while (cursor.moveToNext());
        cursor.close();
        // return note
        return note;
    }

    /**
     * Replaces the live database with the tokens.db file kept in the app's files folder.
     * getWritableDatabase first opens or creates the database so the checkpoint can run. close()
     * then releases the helper's connection before copyDataBase overwrites the file, and
     * copyDataBase reopens it afterwards for dataSavedGet and the row counts. An IOException from
     * the copy reaches the caller as an Error with a fixed message, not as the declared
     * IOException.
     */
    public void CopyAndCreateDataBase(Context ctx) throws IOException {
        // creating virtual database by using SQLiteOpenHelper
        SQLiteDatabase db = getWritableDatabase();
        // The write-ahead log is moved into the file and emptied, so no open connection reads its
        // logged pages over the copied file.
        Cursor checkpoint = db.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
        // rawQuery doesn't run the statement until the cursor is stepped, so moveToFirst is what
        // performs the checkpoint.
        checkpoint.moveToFirst();
        checkpoint.close();

        // closing this database (only virtual) with further replacing it with real one
        close();

        try {
            // copying your original db to virtual db made above
            copyDataBase(ctx);
        } catch (IOException e) {
            // The IOException is not attached as the Error's cause.
            throw new Error("ErrorCopyingDataBase");
        }
    }

    /**
     * Returns the elements of the first list that are not contained in the second one.
     */
    public <T> List<T> difference(List<T> list1, List<T> list2) {
        List<T> resultantArrayList
                = new ArrayList<>();

        // Keeps list1's order and its duplicates. Membership uses T.equals through contains, so
        // the cost grows with the size of list1 times list2. Example: list1 [a, b, c] and list2
        // [b] give [a, c].
        for (T t : list1) {
            if (!list2.contains(t)) {
                resultantArrayList.add(t);
            }
        }

        return resultantArrayList;
    }

    /**
     * Queries TokenProvider's content URI rather than this helper's database, so the read goes
     * through the provider's query and its own ManagePwdHelper instance. Cupboard then maps every
     * cursor row to a Token.
     */
    public List<Token> receiveAllTokensFromDb() {
        // Get cupboard cursor
        Cursor cursor = CupboardFactory.cupboard().withContext(context)
                .query(TokenProvider.CONTENT_URI, Token.class)
                .getCursor();
        //use cursor
        return CupboardFactory.cupboard().withCursor(cursor).list(Token.class);
    }

    /**
     * Returns the list serialized under arrayName in the private SharedPreferences file prefName.
     * The raw ArrayList lets dataSavedGet assign it to typed lists without a cast.
     */
    public ArrayList dataGetArray(String prefName, String arrayName) {
        ArrayList<Object> savedList = new ArrayList<>();

        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        try {
            // When the key is absent, the default is a serialized empty list, so an absent key
            // yields an empty list. On IOException, the empty list created above is returned.
            savedList = (ArrayList<Object>) ObjectSerializer.deserialize(prefs.getString(arrayName, ObjectSerializer.serialize(new ArrayList<Object>())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return savedList;
    }

    /**
     * Writes categoryList as one serialized string under arrayName in the private preferences file
     * prefName.
     */
    public void dataSaveArray(String prefName, String arrayName, ArrayList categoryList) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(arrayName, ObjectSerializer.serialize(categoryList));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // commit writes synchronously. If serialization threw, nothing was put, so the key keeps
        // whatever value it had before.
        editor.commit();
    }


    /**
     * Snapshots tokens read through the provider, and notes and websites read from the tables,
     * into the preference files Token, Note and Website under the keys TokenList, NoteList and
     * WebsiteList. dataSavedGet reads them back from there.
     */
    public void oldDataMerge() {
        List<Token> listTokens = receiveAllTokensFromDb();
        ArrayList<Note> listNotes = fetchAllNotesList();
        ArrayList<Website> listSite = fetchAllWebsiteList();
        dataSaveArray("Token", "TokenList", (ArrayList) listTokens);
        dataSaveArray("Note", "NoteList", (ArrayList) listNotes);
        dataSaveArray("Website", "WebsiteList", (ArrayList) listSite);
    }

    /**
     * Restores stashed rows that the current database lacks, as judged by difference and so by
     * each model's equals. Both the note and website differences are computed before any write.
     * Missing notes and websites are re-added through addNoteDB and addWebsiteDB. Missing tokens
     * are not written here; each is posted to the application bus as a TokenEvent, leaving any
     * insert to whoever handles that event.
     */
    public void dataSavedGet() {
        List<Token> listToken = dataGetArray("Token", "TokenList");
        ArrayList<Note> listNotesTemp = dataGetArray("Note", "NoteList");
        ArrayList<Website> listSiteTemp = dataGetArray("Website", "WebsiteList");

        ArrayList<Note> missingNotes = (ArrayList<Note>) difference(listNotesTemp, fetchAllNotesList());
        ArrayList<Website> missingWebsites = (ArrayList<Website>) difference(listSiteTemp, fetchAllWebsiteList());
        for (int i = 0; i < missingNotes.size(); i++) {
            addNoteDB(missingNotes.get(i));
        }
        for (int i = 0; i < missingWebsites.size(); i++) {
            addWebsiteDB(missingWebsites.get(i));
        }
        // The token comparison happens after the note and website writes, and it reads tokens
        // through the provider.
        ArrayList<Token> missingTokens = (ArrayList<Token>) difference(listToken, receiveAllTokensFromDb());
        Log.e("======", "dataSavedGet  : " + missingTokens.size());
        Log.e("======", "dataSavedGet==  : " + listToken.size());
        for (int i = 0; i < missingTokens.size(); i++) {
            Token token = missingTokens.get(i);

            // token.toString() fills the event's uri field; long_id stays -1 from the one-argument
            // constructor.
            TokenEvent evt = new TokenEvent(token.toString());

            AuthApplication.getBus().post(evt);


        }
    }

    /**
     * Copies the database file from the app's files folder over the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase(Context ctx) throws IOException
    {
        // Open your local db as the input stream
        String targetPath = ctx.getFilesDir().getPath() + "/tokens.db";
        // A missing source file throws FileNotFoundException, which CopyAndCreateDataBase turns
        // into an Error before the live file is opened for writing.
        InputStream myInput = new FileInputStream(targetPath);

        // Path to the just created empty db
        String outFileName = ctx.getDatabasePath(DBNAME).getPath();

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the file.
        while ((length = myInput.read(buffer))>0)
        {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
        // Runs after the streams close, so the next database open sees the copied file. If the
        // copied file's version is below 6, onUpgrade runs first.
        dataSavedGet();

        // Counts are taken after dataSavedGet, so restored website rows are included in no_of_pwd.
        SQLiteDatabase db = getReadableDatabase();
        long rows_token = DatabaseUtils.queryNumEntries(db, "Token");
        long rows_pwd = DatabaseUtils.queryNumEntries(db, "website");
        adMobSavedPref.savedLongSharedPreferences("no_of_token", rows_token);
        adMobSavedPref.savedLongSharedPreferences("no_of_pwd", rows_pwd);

    }

    /**
     * Saves the current Token and website row counts, each a COUNT(*) through queryNumEntries,
     * under the same keys copyDataBase uses.
     */
    public void DatabaseTokenCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        long rows_token = DatabaseUtils.queryNumEntries(db, "Token");
        long rows_pwd = DatabaseUtils.queryNumEntries(db, "website");
        adMobSavedPref.savedLongSharedPreferences("no_of_token",rows_token);
        adMobSavedPref.savedLongSharedPreferences("no_of_pwd",rows_pwd);
    }

    public void addNoteDB(Note note) {
        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", note.getHeader());
        values.put("text", note.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("date", sdf.format(new Date().getTime()));
        // A nonzero id marks a note that came from a database, and it is matched by title and text
        // rather than by id. For example, a stashed note with title T and text X refreshes the
        // date of existing rows titled T with text X, and is inserted as a new row only when none
        // match. Id 0 always inserts.
        if (note.getId() != 0) {
            String whereClause = "title = ? AND text = ? ";
            // String.valueOf turns a null header or description into the text null, which never
            // matches a NULL column, so such a note is inserted.
            String[] whereArgs = {String.valueOf(note.getHeader()), String.valueOf(note.getDescription())};
            int updatedRows = db.update("notes", values, whereClause, whereArgs);
            if (updatedRows <= 0) {
                db.insert("notes", null, values);
            }
        } else {
            // insert values and close db connection
            db.insert("notes", null, values);
        }
        db.close();
    }

    public void addWebsiteDB(Website website) {
        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", website.getName());
        values.put("login", website.getLoginName());
        values.put("password", website.getPassword());
        values.put("url", website.getLoginUrl());
        values.put("description", website.getDescription());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("date", sdf.format(new Date().getTime()));
        // Same rule as addNoteDB, but matching by name and password. Every matching row is
        // overwritten with this website's fields and a new date, and a new row is inserted only
        // when none match.
        if (website.getId() != 0) {
            String whereClause = "name = ? AND password = ? ";
            // A null name or password binds as NULL, which the equality test never matches, so
            // such a website is always inserted.
            String[] whereArgs = {website.getName(), website.getPassword()};
            int updatedRows = db.update("website", values, whereClause, whereArgs);
            if (updatedRows <= 0) {
                // insert values and close db connection
                db.insert("website", null, values);
            }
        } else {
            // insert values and close db connection
            db.insert("website", null, values);
        }
        db.close();
    }

}
