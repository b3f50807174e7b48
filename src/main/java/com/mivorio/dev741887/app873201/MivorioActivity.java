/*
 * Base screen class. Its onCreate applies a detail theme overlay, asks the subclass to set its
 * content, installs the toolbar and turns on Up only when a reachable parent other than the screen
 * itself is declared. The options menu adds the section entries. Up restarts the first parent with
 * CLEAR_TOP and SINGLE_TOP, then finishes this screen. The subclass's answers to the abstract
 * questions are read during onCreate and on each menu tap.
 */
package com.mivorio.dev741887.app873201;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: lays out the subclass's content, sets its toolbar as the action bar,
 * navigates Up to the parent screen and offers the sections that the launcher cannot reach.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names; the first entry is the Up target, and listing the screen's own
     * class switches Up off.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /**
     * The style applied over a detail screen's theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when the ads of a screen are to be loaded again.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and before any view is inflated, so the overlay takes
            // effect for the whole layout.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // A layout without a toolbar view leaves the action bar as the theme provides it,
            // which may be none.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        if (getSupportActionBar() != null && hasParent()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean hasParent() {
        String[] parents = getParentClassNamesArray();
        // Checked both in onCreate and on every home tap, so a screen that is its own parent, or
        // that has an empty list, never navigates Up.
        return isParentReachable() && parents.length > 0
                && !Arrays.asList(parents).contains(getClass().getName());
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.section_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home && hasParent()) {
            Intent up = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // CLEAR_TOP with SINGLE_TOP returns to an existing parent instance in the task instead
            // of stacking a new one; finish then removes this screen.
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(up);
            finish();
            return true;
        }
        if (itemId == R.id.section_html) {
            ActivityStarter.start(this, new Intent(this, Html111393.class));
            return true;
        }
        if (itemId == R.id.section_store) {
            new Market285582().runIntent(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells which theme style the app is built for.
     */
    public static class ThemeHelper {
        public boolean isThemeStyle(Context context, String style) {
            // Exact, case-sensitive comparison with the theme_style resource.
            return style.equals(context.getString(R.string.theme_style));
        }
    }
}
