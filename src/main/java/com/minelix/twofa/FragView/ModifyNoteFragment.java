/*
 * Edit form for an existing note. onCreateView binds the two text fields and the save card, loads
 * the note by the "id" argument, and fills the fields with its header and description. Tapping the
 * card writes the edited text back into that same Note object. It then saves the note through the
 * ManagePwdHelper created during loading and leaves the screen with onBackPressed.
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
import com.minelix.twofa.Util.EncDecCrypt;

public class ModifyNoteFragment extends Fragment {
    CardView btn_edit_note;
    EditText edt_note_description, edt_note_header;
    Note note;
    NotesListener notesListener;
    int int_id;
    ManagePwdHelper managePwdHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_note_fragment, container,
                false);
        findID(view);
        // fetchNoteData also creates managePwdHelper, which editNote reuses, so this call must run
        // before the card can be tapped.
        note = fetchNoteData();

        edt_note_header.setText(note.getHeader());
        edt_note_description.setText(note.getDescription());
        btn_edit_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNote();
            }
        });
        return view;
    }

    private Note fetchNoteData() {
        int_id = getArguments().getInt("id");
        managePwdHelper = new ManagePwdHelper(getActivity());
        return managePwdHelper.fetchNoteByID(int_id);
    }

    public void editNote() {
        try {
            EncDecCrypt encDecCrypt = new EncDecCrypt(getActivity());
            // The loaded Note is changed in place and passed back, so its other fields stay as
            // they were loaded.
            note.setDescription(getDescription());
            note.setHeader(getTitle());
            managePwdHelper.modifyNoteData(note);
            // The screen is left only after modifyNoteData returns without throwing. On an
            // exception the form stays open and the error is printed.
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return edt_note_header.getText().toString();
    }

    public String getDescription() {
        return edt_note_description.getText().toString();
    }

    private void findID(View view) {
        edt_note_description = view.findViewById(R.id.edt_note_description);
        edt_note_header = view.findViewById(R.id.edt_note_header);
        btn_edit_note = view.findViewById(R.id.btn_edit_note);
    }

    public void setListener(NotesListener listener) {
        this.notesListener = listener;
    }

}
