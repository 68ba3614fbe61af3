// Stand-in for Google Play Core (the store): the handle of a review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
