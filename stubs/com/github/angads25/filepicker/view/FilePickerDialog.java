// Stand-in for the angads25 file picker library: a dialog listing the folders and files under root to pick one file.
package com.github.angads25.filepicker.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerDialog extends AlertDialog {
    private final File root;
    private final ListView list;
    private final List<File> files = new ArrayList<>();
    private File picked;
    private DialogSelectionListener listener;

    public FilePickerDialog(Context context, DialogProperties properties) {
        super(context);
        root = properties.root;
        list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                picked = file;
            }
        });
        setView(list);
        setPositiveBtnName("Select");
        setNegativeBtnName("Cancel");
        open(root);
    }

    private void open(File dir) {
        picked = null;
        files.clear();
        List<String> names = new ArrayList<>();
        if (!dir.equals(root)) {
            files.add(dir.getParentFile());
            names.add("..");
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                files.add(child);
                names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
            }
        }
        list.clearChoices();
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
    }

    @Override
    public ListView getListView() {
        return list;
    }

    public void setDialogSelectionListener(DialogSelectionListener listener) {
        this.listener = listener;
    }

    public void setPositiveBtnName(CharSequence name) {
        setButton(BUTTON_POSITIVE, name, (dialog, which) -> {
            if (picked != null && listener != null) {
                listener.onSelectedFilePaths(new String[]{picked.getAbsolutePath()});
            }
        });
    }

    public void setNegativeBtnName(CharSequence name) {
        setButton(BUTTON_NEGATIVE, name, (dialog, which) -> {
        });
    }
}
