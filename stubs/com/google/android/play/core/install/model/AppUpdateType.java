// Stand-in for Google Play Core (the store): the kinds of in-app update.
package com.google.android.play.core.install.model;

public @interface AppUpdateType {
    int IMMEDIATE = 1;
}
