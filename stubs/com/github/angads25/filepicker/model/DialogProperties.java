// Stand-in for the angads25 file picker library: the picker's settings.
package com.github.angads25.filepicker.model;

import java.io.File;

public class DialogProperties {
    public int selection_mode;
    public int selection_type;
    public File root;
}
