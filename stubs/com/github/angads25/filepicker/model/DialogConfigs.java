// Stand-in for the angads25 file picker library: its mode constants (only single file selection exists here).
package com.github.angads25.filepicker.model;

public class DialogConfigs {
    public static final int SINGLE_MODE = 0;
    public static final int FILE_SELECT = 0;
}
