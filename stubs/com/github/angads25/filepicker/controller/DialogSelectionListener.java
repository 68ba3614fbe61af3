// Stand-in for the angads25 file picker library: the picker's result callback.
package com.github.angads25.filepicker.controller;

public interface DialogSelectionListener {
    void onSelectedFilePaths(String[] files);
}
