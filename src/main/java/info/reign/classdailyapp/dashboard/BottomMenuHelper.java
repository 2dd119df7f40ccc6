package info.reign.classdailyapp.dashboard;

import android.content.Context;
import com.google.android.material.bottomnavigation.BottomNavigationView;

// SKELETON: placeholder until its issue writes it
public class BottomMenuHelper {
    public static void showBadge(Context context, BottomNavigationView bottomNavigationView, int itemId, String value) { }
    public static void removeBadge(BottomNavigationView bottomNavigationView, int itemId) { }
}
