/*
 * Checks under Robolectric that the running Application is a JepsterManager whose manifest theme
 * is JepsterTheme, and that the navigation drawer layout inflates under that theme with its
 * drawer, home menu item and toolbar in place.
 */
package com.belrivan.bico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void mainLayoutInflatesWithTheManifestTheme() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(JepsterManager.class, app.getClass());
        int theme = app.getApplicationInfo().theme;
        assertEquals(R.style.JepsterTheme, theme);

        // The wrapper applies the manifest theme, so theme attributes the layout refers to resolve
        // as they would in the running app; with a null parent the root view is returned
        // unattached.
        View root = LayoutInflater.from(new ContextThemeWrapper(app, theme))
                .inflate(R.layout.navigationdrawerlayout, null);

        NavigationView drawer = root.findViewById(R.id.navigation_drawer);
        assertNotNull(drawer.getMenu().findItem(R.id.navigation_item_home));
        assertNotNull(root.findViewById(R.id.toolbar));
    }
}
