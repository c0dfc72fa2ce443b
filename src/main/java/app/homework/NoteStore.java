package app.homework;

import android.content.Context;

import app.homework.model.Note;
import app.ui2.AppUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Notes live in the app-private file notes.txt as records ending in "!!!>>>", with fields joined
 * by "><".
 */
public class NoteStore {
    public Context context;

    public NoteStore(Context context) {
        this.context = context;
    }

    public Note addNote(String title, String text) {
        title = title.trim();
        text = text.trim();

        // A blank field becomes one space so every record keeps five non-empty fields. sanitize
        // keeps user text from forming a separator.
        if (title.isEmpty()) title = " ";
        else title = sanitize(title);

        if (text.isEmpty()) text = " ";
        else text = sanitize(text);

        // Opening in append mode first creates notes.txt if it is absent, so the read below
        // finds a file even for the first note. Both streams are closed on every path.
        try (FileOutputStream outputStream = context.openFileOutput("notes.txt", Context.MODE_APPEND);
             InputStream inputStream = context.openFileInput("notes.txt")) {
            OutputStreamWriter out = new OutputStreamWriter(outputStream);
            int id = 0;
            if ( inputStream != null ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                int receiveChar;
                StringBuilder stringBuilder = new StringBuilder();

                // Read char by char, so multi-line text keeps its line breaks.
                while ( (receiveChar = reader.read()) != -1 ) {
                    stringBuilder.append((char) receiveChar);
                }

                String notesStr = stringBuilder.toString();
                if (!notesStr.trim().isEmpty()) {
                    String[] notes = notesStr.split("!!!>>>");
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (String note : notes){
                        String idStr = note.split("><")[0];
                        ids.add(Integer.parseInt(idStr));
                    }
                    // The new id is the largest stored id plus one. For example, ids 3, 1, 7 give
                    // 8, and an empty file gives 1.
                    Collections.sort(ids);
                    id = ids.get(ids.size() - 1);
                }
            }
            id++;
            long date = AppUtils.INSTANCE.todayJulianDay();
            String dateFormatted = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
            // Record format: id><date><formatted date><title><text, records end with "!!!>>>"
            out.write(id + "><" + date + "><" + dateFormatted + "><" + title + "><" + text + "!!!>>>");
            out.close();
            return new Note(id, date, dateFormatted, title, text);
        } catch (
            Exception e) {
            throw sneakyThrow(e);
        }
    }

    public Note updateNote(int id, String title, String text) {
        long date = AppUtils.INSTANCE.todayJulianDay();
        String dateFormatted = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
        title = title.trim();
        text = text.trim();
        if (title.isEmpty()) title = " ";
        else title = sanitize(title);

        if (text.isEmpty()) text = " ";
        else text = sanitize(text);

        // The file is read before it is opened for writing, because MODE_PRIVATE truncates it.
        String notesStr = readNotes();
        String[] notes = notesStr.split("!!!>>>");
        try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("notes.txt", Context.MODE_PRIVATE))) {
            // Every record is rewritten, and only the one with a matching id gets the new date,
            // title and text. An id with no match rewrites the file unchanged but still returns a
            // Note.
            for (String note : notes) {
                String idStr = note.split("><")[0];
                if (Integer.parseInt(idStr) == id) {
                    out.write(id + "><" + date + "><" + dateFormatted + "><" + title + "><" + text + "!!!>>>");
                } else {
                    out.write(note + "!!!>>>");
                }
            }
        } catch (
            Exception e) {
            throw sneakyThrow(e);
        }
        return new Note(id, date, dateFormatted, title, text);
    }

    public void deleteNote(int id) {
        // This uses the same read-then-truncate order as updateNote. Records whose id differs from
        // the given id are written back in their order.
        String notesStr = readNotes();
        String[] notes = notesStr.split("!!!>>>");
        try (OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput("notes.txt", Context.MODE_PRIVATE))) {
            for (String note : notes) {
                String idStr = note.split("><")[0];
                if (Integer.parseInt(idStr) != id) {
                    out.write(note + "!!!>>>");
                }
            }
        } catch (
            Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the whole file, line breaks included. The error for a missing file is rethrown
     * unchecked.
     */
    public final String readNotes() {
        try (FileInputStream inputStream = context.openFileInput("notes.txt")) {
            if ( inputStream != null ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                int receiveChar;
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveChar = reader.read()) != -1 ) {
                    stringBuilder.append((char) receiveChar);
                }

                return stringBuilder.toString();
            }
        } catch (
            Exception e) {
            throw sneakyThrow(e);
        }
        return "";
    }

    /**
     * Both separators become "?". The patterns hold no regex metacharacters, so replaceAll matches
     * them literally. A trailing "!!!>>" also becomes "?", since the "><" after it would complete
     * a record end.
     */
    public final String sanitize(String str) {
        str = str.replaceAll("><", "?");
        str = str.replaceAll("!!!>>>", "?");
        if (str.endsWith("!!!>>")) str = str.substring(0, str.length() - 5) + "?";
        return str;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // It is declared to return RuntimeException so callers can write "throw sneakyThrow(e)".
        // It never returns.
        throw (T) thrown;
    }
}
