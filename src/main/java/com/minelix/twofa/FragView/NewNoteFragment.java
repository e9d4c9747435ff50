/*
 * Form for creating a note. The create card reads the header and description fields and builds a
 * new Note from them. It stores the note through a fresh ManagePwdHelper and then leaves the
 * screen with onBackPressed. No field is checked, so empty text is saved as typed.
 */
package com.minelix.twofa.FragView;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.minelix.twofa.Listener.NotesListener;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

public class NewNoteFragment extends Fragment {
    EditText edt_note_description, edt_note_header;
    CardView card_create_note;
    NotesListener notesListener;

    public NewNoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_note_edit_fragment, container,
                false);

        findID(view);

        card_create_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the card is tapped, not when the view is created, so it
                // holds what the user has typed.
                String header = edt_note_header.getText().toString();
                String description = edt_note_description.getText().toString();
                addNote(header, description);
                // Runs only after addNote returns. addNote catches nothing, so an exception from
                // createNewNote ends the click before this line.
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    private void findID(View view) {
        edt_note_description = view.findViewById(R.id.edt_note_description);
        edt_note_header = view.findViewById(R.id.edt_note_header);
        card_create_note = view.findViewById(R.id.card_create_note);
    }

    public void addNote(String header, String description) {
        // Only the header and description are set on the new Note before it is handed to
        // createNewNote.
        Note note = new Note();
        note.setDescription(description);
        note.setHeader(header);
        new ManagePwdHelper(getActivity()).createNewNote(note);
    }

    public void setListener(NotesListener listener) {
        this.notesListener = listener;
    }

}
