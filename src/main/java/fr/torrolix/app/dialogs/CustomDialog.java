package fr.torrolix.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Dialog showing a layout resource. The layout is set and initView runs when the dialog is created
 * (at its first show), so the fields that subclasses set in their constructor are ready by then.
 */
public class CustomDialog extends Dialog {

    protected boolean withtitle;
    protected int layoutresid;

    /**
     * @param withtitle false hides the title bar of the dialog window
     * @param layoutresid layout of the dialog content
     */
    public CustomDialog(Context context, boolean withtitle, int layoutresid) {
        super(context);
        this.withtitle = withtitle;
        this.layoutresid = layoutresid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        if (!withtitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutresid);
        initView();
    }

    /**
     * Looks up and binds the views of the layout; subclasses call super first.
     */
    protected void initView() {
        // vide
    }
}
