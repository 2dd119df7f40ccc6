package info.reign.classdailyapp.dashboard;

import android.content.Context;

import androidx.annotation.IdRes;

import com.google.android.material.bottomnavigation.BottomNavigationView;

// the unread count as a badge on a bottom-bar item
public class BottomMenuHelper {

    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, @IdRes int itemId, String value) {
        // value must be a decimal integer. An empty or non-numeric string throws
        // NumberFormatException.
        bottomNavigationView.getOrCreateBadge(itemId).setNumber(Integer.parseInt(value));
    }

    // no-op where the item has no badge
    public static void removeBadge(BottomNavigationView bottomNavigationView, @IdRes int itemId) {
        bottomNavigationView.removeBadge(itemId);
    }
}
