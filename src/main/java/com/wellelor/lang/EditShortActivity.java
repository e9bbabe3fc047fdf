/*
 * Lets the user keep a list of short phrases that is read from and written to a file named
 * "shotArray" in the app's files directory through Utils helpers. onCreate loads the list into
 * phrases and mirrors it into displayItems, which a SimpleAdapter shows. Tapping an item,
 * long-pressing it, or using the add menu action opens a dialog, and its result comes back through
 * saveEntry or the delete confirmation. Each change rebuilds displayItems, notifies the adapter
 * and sets dirty, and onPause writes phrases back to the same file only when dirty is set.
 * EditDialog must receive its owner, text and position through init before it is shown.
 */
package com.wellelor.lang;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditShortActivity extends AppCompatActivity {
    public ListView listView = null;
    /**
     * The list of phrases that every change edits; row positions match its indexes one to one
     * because displayItems is rebuilt from it in the same order.
     */
    public ArrayList<String> phrases = null;
    public SimpleAdapter adapter = null;
    /**
     * Rows for the adapter, one map per phrase under the key "text". The adapter holds this exact
     * list instance, so it is cleared and refilled rather than replaced.
     */
    public List<Map<String, String>> displayItems = null;
    /**
     * Set by any add, edit or delete and never cleared here, so once it is set every later onPause
     * rewrites the file.
     */
    public boolean dirty = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the action_add item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_edit_short);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = (ListView) findViewById(R.id.edit_short_list);

        // This must run before rebuildItems, which iterates this list.
        phrases = (ArrayList<String>) Utils.getObjectFromFile(new File(getFilesDir(), "shotArray"));
        displayItems = new ArrayList<>();
        rebuildItems();

        // Maps the "text" key of each row map onto the list_item_text view of the row layout.
        adapter = new SimpleAdapter(this, displayItems, R.layout.edit_list_item,
                new String[]{"text"}, new int[]{R.id.list_item_text});
        listView.setAdapter(adapter);

        // 列表项点击更新
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // A null text and position -1 make the dialog start empty and make saveEntry append
            // rather than replace.
            case R.id.action_add: {
                EditDialog dialog = new EditDialog();
                dialog.init(this, null, -1);
                dialog.setStyle(0, R.style.AppTheme_PopupOverlay);
                dialog.show(getFragmentManager(), "editshort");
                res = true;
                break;
            }
        }
        // Returns true only when the add action was handled; any other item is reported as
        // unhandled.
        return res;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dirty) {
            // Saving on pause rather than on each edit puts all changes made while the screen was
            // visible into one write.
            Utils.writeToFile(new File(getFilesDir(), "shotArray"), phrases);
        }
    }

    /**
     * Regenerates displayItems from phrases. Callers must then call adapter.notifyDataSetChanged
     * for the list to redraw.
     */
    public final void rebuildItems() {
        if (displayItems.size() != 0) {
            displayItems.clear();
        }
        for (String phrase : phrases) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("text", phrase);
            displayItems.add(item);
        }
    }

    /**
     * Position -1 appends and any other position overwrites that entry. For example, with phrases
     * [a, b], saveEntry("c", 1) gives [a, c] and then saveEntry("d", -1) gives [a, c, d].
     */
    public void saveEntry(String item, int position) {
        if (position != -1) {
            phrases.set(position, item);
        } else {
            phrases.add(item);
        }
        rebuildItems();
        adapter.notifyDataSetChanged();
        dirty = true;
    }

    public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final AdapterView<?> parent,
                                       final View view, final int position, final long id) {
            // The row position travels with the dialog and is handed back to onConfirm, which
            // removes that index from phrases before the rows are rebuilt.
            Utils.TwoButtonAlertFragment dialog = Utils.TwoButtonAlertFragment.newInstance("您要删除本条短语吗?", "删除短语", position);
            dialog.setListener(new Utils.ChoiceListener() {
                @Override
                public void onConfirm(String name, String msg, int position) {
                    phrases.remove(position);
                    rebuildItems();
                    adapter.notifyDataSetChanged();
                    dirty = true;
                }

                @Override
                public void onCancel2(String name, String msg, int position) {
                }
            });
            dialog.setStyle(0, R.style.AppTheme_PopupOverlay);
            dialog.show(getFragmentManager(), "editdelete");
            return true;
        }
    };
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
            // The row position indexes phrases directly because displayItems mirrors it in order.
            final String text = phrases.get(position);
            EditDialog editDialog = new EditDialog();
            editDialog.init(EditShortActivity.this, text, position);
            editDialog.setStyle(0, R.style.AppTheme_PopupOverlay);
            editDialog.show(getFragmentManager(), "editshort");
        }
    };

    /**
     * Dialog for entering a new phrase or editing an existing one. Its owner, text and position
     * live only in fields set by init and are not put into any Bundle here.
     */
    public static class EditDialog extends DialogFragment {
        public EditText contentEdit = null;
        public Button okButton = null, cancelButton = null;
        public EditShortActivity owner = null;
        public String initialText = null;
        public int position = -1;

        public EditDialog() {
        }

        public void init(EditShortActivity activity, String initialText, int position) {
            owner = activity;
            this.initialText = initialText;
            this.position = position;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // A dialog restored by the system had no init, so it closes itself.
            if (owner == null) {
                dismiss();
                return;
            }

            getDialog().setTitle("编辑短语");
            // onCreateView has already run by this point, so the views looked up there are
            // available.
            if (initialText != null) contentEdit.setText(initialText);
            okButton.setOnClickListener(clickHandler);
            cancelButton.setOnClickListener(clickHandler);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.edit_dialogue, container, false);
            view.setAccessibilityDelegate(Utils.delegate);
            contentEdit = (EditText) view.findViewById(R.id.edit_dialogue_edittext);
            okButton = (Button) view.findViewById(R.id.edit_button_ok);
            cancelButton = (Button) view.findViewById(R.id.edit_button_cancel);
            return view;
        }

        public View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Empty input keeps the dialog open with an error on the field and a toast;
                    // any other text goes to saveEntry together with the position given to init.
                    case R.id.edit_button_ok: {
                        String entry = contentEdit.getText().toString();
                        if (entry.length() == 0) {
                            contentEdit.setError("请输入内容");
                            Toast.makeText(owner, "请输入内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        owner.saveEntry(entry, position);
                    }
                }
                // Reached for the cancel button, which has no case of its own, and after a
                // successful save.
                dismiss();
            }
        };
    }

}
