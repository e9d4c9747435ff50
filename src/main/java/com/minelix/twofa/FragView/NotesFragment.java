/*
 * Lists all stored notes and lets the user start creating one. The list is reloaded in every
 * onResume, so notes added or changed on other screens appear when this fragment comes back into
 * view. Each reload builds a new NotesAdp over the fetched list, shows or hides an empty-state
 * layout, and records in a shared preference whether any note exists. The add button logs a click
 * event and opens NotesScreen with "create" under the "type" extra.
 */
package com.minelix.twofa.FragView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.NotesScreen;
import com.minelix.twofa.AdpView.NotesAdp;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class NotesFragment extends Fragment {

    private List<Note> noteList = new ArrayList<Note>();
    private RecyclerView.Adapter adapter;


    private ManagePwdHelper managePwdHelper;
    AdMobSavedPref adMobSavedPref;
    private RecyclerView rv_note_list;
    private FloatingActionButton img_fab_add_note;
    private RelativeLayout rel_no_note;

    public NotesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_fragment, container,
                false);
        adMobSavedPref = new AdMobSavedPref(getContext());
        findID(view);
        rv_note_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter content changes do not change the RecyclerView's own
        // size, so it can skip relayout of itself on such changes.
        rv_note_list.setHasFixedSize(true);

        img_fab_add_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent(
                        "Click1", "NotesScreen",
                        "NotesScreen_AddNoteBtnClick");
                openNoteCreatePage();
            }
        });
        return view;
    }


    private void findID(View view) {
        img_fab_add_note = view.findViewById(R.id.img_fab_add_note);
        rv_note_list = view.findViewById(R.id.rv_note_list);
        rel_no_note = view.findViewById(R.id.rel_no_note);
    }

    private void fetchNotesData() {
        // Clearing empties the list the current adapter still holds, before the field is pointed
        // at the newly fetched list.
        noteList.clear();
        managePwdHelper = new ManagePwdHelper(getActivity());
        noteList = managePwdHelper.fetchAllNotesList();
        // The "Login" preference follows whether any note exists: false with zero notes, true with
        // one or more.
        if (noteList.size() == 0) {
            rel_no_note.setVisibility(View.VISIBLE);
            adMobSavedPref.savedBooleanSharedPreferences("Login", false);
        } else {
            rel_no_note.setVisibility(View.GONE);
            adMobSavedPref.savedBooleanSharedPreferences("Login", true);
        }

        // A new adapter is set on every reload instead of notifying the old one of changes.
        adapter = new NotesAdp(getActivity(), noteList, managePwdHelper);
        rv_note_list.setAdapter(adapter);
    }

    public void openNoteCreatePage() {
        Intent intent = new Intent(getActivity(), NotesScreen.class);
        intent.putExtra("type", "create");
        startActivity(intent);
    }

    /**
     * Instance method that returns a separate new NotesFragment with an empty argument Bundle. The
     * instance it is called on is not changed.
     */
    public NotesFragment init() {
        NotesFragment fragment = new NotesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the list each time the fragment
        // resumes, including the first resume after onCreateView.
        fetchNotesData();
    }
}
