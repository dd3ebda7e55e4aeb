/*
 * Starts the app through AppHost and prints to standard output the toolbar title, the navigation
 * drawer's items with submenus in brackets, the current page's class name and that page's visible
 * view tree, one view per line, indented two more spaces for each level.
 */
package com.belrivan.bico.host;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrivan.bico.MainActivity;
import com.belrivan.bico.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app on its host and prints what the main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost host = new AppHost();
        MainActivity main = host.start();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        System.out.println("== Bico started");
        System.out.println("Toolbar: " + toolbar.getTitle());
        NavigationView drawer = main.findViewById(R.id.navigation_drawer);
        System.out.println("Drawer: " + items(drawer.getMenu()));
        System.out.println("Page: " + host.page().getClass().getSimpleName());
        print(host.page().getView(), "  ");
    }

    /**
     * Joins item titles with ", " and recurses into submenus, so a menu holding A, which has the
     * sub-items B and C, and then D prints "A [B, C], D".
     */
    private static String items(Menu menu) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            out.append(i > 0 ? ", " : "").append(item.getTitle());
            if (item.hasSubMenu()) {
                out.append(" [").append(items(item.getSubMenu())).append("]");
            }
        }
        return out.toString();
    }

    private static void print(View view, String indent) {
        // A view that is hidden or gone is skipped along with its whole subtree, so no child of an
        // invisible group is printed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextView and its subclasses, such as Button, add their text in quotes after the
        // class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
