/*
 * Opens a dialog to edit the note of a clicked set. On save, the text is stored on the set and the
 * set is saved through the repository. The adapter row at the clicked position is then told
 * whether a note now exists. Cancel closes the dialog and changes nothing.
 */
package com.taldator.GymLogCore.View.Set;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldator.GymLogCore.Adapters.ISetRecyclerAdapter;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

public class NoteEditCommand implements ISetClickedCommand {
    private Activity context;
    private ISetRepository setRepository;
    private ISetRecyclerAdapter setRecyclerAdapter;

    public NoteEditCommand(ISetRepository setRepository,
                           Activity context,
                           ISetRecyclerAdapter setRecyclerAdapter) {
        this.setRepository = setRepository;
        this.context = context;
        this.setRecyclerAdapter = setRecyclerAdapter;
    }

    @Override
    public void execute(final Set set, final int posClicked) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        alert.setTitle(context.getString(R.string.note));

        // Inflated with no parent, because the dialog takes the view through setView.
        View view = context.getLayoutInflater().inflate(R.layout.dialog_note, null);
        final EditText input = view.findViewById(R.id.note);
        input.setHint(context.getString(R.string.note_hint));

        // Prefills only an existing note; otherwise the hint shows.
        if (set.getNote() != null){
            input.setText(set.getNote());
        }

        alert.setView(view);

        alert.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String note = input.getEditableText().toString();
                // Empty input is stored as null, so clearing the text removes the note.
                if (TextUtils.isEmpty(note)) {
                    note =  null;
                }
                set.setNote(note);
                setRepository.save(set);
                // The row flag follows the saved value; for example, saving an empty text gives
                // false.
                boolean hasNote = note != null;
                setRecyclerAdapter.updateNote(posClicked, hasNote);
            }
        });

        alert.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
}
