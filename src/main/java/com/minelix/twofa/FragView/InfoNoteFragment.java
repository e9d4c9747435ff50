/*
 * Shows one stored note without editing. onCreateView inflates the layout and binds the two text
 * views. It then loads the note whose id comes from the "id" argument and copies the note's header
 * and description into those views. The listener passed to setListener is only stored.
 */
package com.minelix.twofa.FragView;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minelix.twofa.Listener.NotesListener;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

public class InfoNoteFragment extends Fragment {
    TextView txt_note_description;
    TextView txt_note_header;
    Note note;
    NotesListener notesListener;
    int int_id;
    ManagePwdHelper managePwdHelper;

    public InfoNoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_note_fragment, container,
                false);
        findID(view);
        note = fetchNote();
        // findID has already bound the text views, so they can receive the note's text here.
        txt_note_header.setText(note.getHeader());
        txt_note_description.setText(note.getDescription());
        return view;
    }


    private void findID(View view) {
        txt_note_description = view.findViewById(R.id.txt_note_description);
        txt_note_header = view.findViewById(R.id.txt_note_header);
    }

    private Note fetchNote() {
        // Bundle.getInt returns 0 when the "id" key is absent, so a missing argument looks up id
        // 0.
        int_id = getArguments().getInt("id");
        managePwdHelper = new ManagePwdHelper(getActivity());
        return managePwdHelper.fetchNoteByID(int_id);
    }

    public void setListener(NotesListener listener) {
        this.notesListener = listener;
    }

}
