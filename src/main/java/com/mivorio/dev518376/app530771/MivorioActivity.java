/*
 * A base activity whose onCreate runs a fixed order: the optional detail style, then super, then
 * the subclass's content, then action bar set-up. Subclasses supply the content, analytics labels,
 * parent class names and flags through the abstract methods. Up resolves the parent at tap time
 * through findParent, which walks the parent name array, while the Up arrow itself shows only when
 * isParentReachable says so.
 */
package com.mivorio.dev518376.app530771;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail style, sets the content, shows or hides the action bar
 * and takes Up to the first parent screen that loads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * A parent is reachable when a class named in the activity's parent array loads and is not
     * the activity's own class.
     */
    public static class ParentChecker {
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }
    }

    /**
     * Tries the names in array order, skipping any that fail to load and the activity's own class,
     * and returns null when none are left; for example, an array of the own class followed by
     * Gallery73113 returns Gallery73113.
     */
    private static Class<?> findParent(MivorioActivity activity) {
        for (String name : activity.getParentClassNamesArray()) {
            try {
                Class<?> cls = Class.forName(name);
                if (cls != activity.getClass()) {
                    return cls;
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return null;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Subclasses override this to use another style, and it is applied only when isDetailActivity
     * is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style must go on the theme before super.onCreate and before the content is inflated,
        // or the views would miss its values; passing true forces it over values already in the
        // theme.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // Whether Up shows is left to isParentReachable, which each subclass decides, and is
            // not worked out through findParent.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParent(this);
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings back a parent already on the back stack and clears the screens
                // above it, and finish then removes this screen too.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
