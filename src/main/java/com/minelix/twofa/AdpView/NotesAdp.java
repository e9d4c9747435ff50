/*
 * Lists notes with header and description; a tap opens NotesScreen in "details" mode for that
 * note's id, and a long press asks for confirmation and then deletes the note. Deletion goes
 * through notifyAdapter, which removes the note from the database via the shared ManagePwdHelper,
 * then from the list, then reports the removal to the RecyclerView.
 */
package com.minelix.twofa.AdpView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.NotesScreen;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import java.util.List;

public class NotesAdp extends RecyclerView.Adapter<NotesAdp.ViewHolder> {
    Activity activity;
    List<Note> noteList;
    ManagePwdHelper managePwdHelper;

    public NotesAdp(Activity activity, List<Note> noteList, ManagePwdHelper managePwdHelper) {
        this.activity = activity;
        this.noteList = noteList;
        this.managePwdHelper = managePwdHelper;
    }

    @Override
    public NotesAdp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotesAdp.ViewHolder holder, final int position) {
        if (noteList != null) {
            Note note = noteList.get(position);

            holder.txt_heading.setText(note.getHeader());
            holder.txt_description.setText(note.getDescription());

            holder.lin_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bound position goes stale after a note is removed
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent noteIntent = new Intent(activity, NotesScreen.class);
                    noteIntent.putExtra("type", "details");
                    // The id is read at tap time from the current position, so it names the note
                    // now shown in this row.
                    noteIntent.putExtra("id", noteList.get(currentPosition).getId());
                    activity.startActivity(noteIntent);
                }
            });

            holder.lin_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A row being removed has no position, and a long press on it opens no dialog.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        confirmForDelete(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the normal click does not fire as
                    // well.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    /**
     * The database delete runs first while the Note is still in the list; notifyItemRemoved comes
     * after the list removal so the RecyclerView sees the new size. For example, removing position
     * 1 of 3 notes leaves 2 and shifts the last one up to position 1.
     */
    public void notifyAdapter(int position) {
        managePwdHelper.removeNote(noteList.get(position));
        noteList.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_heading, txt_description;
        LinearLayout lin_root;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_heading = itemView.findViewById(R.id.txt_heading);
            txt_description = itemView.findViewById(R.id.txt_description);
            lin_root = itemView.findViewById(R.id.lin_root);
        }
    }

    /**
     * Takes the position from the long press; deletion happens only on the positive button.
     */
    public void confirmForDelete(final int position) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(R.string.delete_notes)
                .setTitle(R.string.app_name)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyAdapter(position);

                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    // The negative button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }
}
