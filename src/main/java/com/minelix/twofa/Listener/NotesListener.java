/*
 * Declares three no-argument callbacks for modifying, viewing and creating a note.
 */
package com.minelix.twofa.Listener;

public interface NotesListener {
    void onModifyNoteData();

    void onNoteInfoData();

    void onNewNoteData();
}
