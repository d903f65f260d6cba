package fr.torrolix.activity;

import android.content.Context;

/**
 * A screen that can redraw its layout and hand out its context, whatever its base class.
 */
public interface RefreshableActivity {

    public void refreshLayout();

    public Context getContext();
}
