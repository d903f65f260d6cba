/*
 * Shows one child's weight and height history as a list of rows, with an add-entry row at the top
 * and a profile button that opens the curves page. createSubPage inflates the page, keeps the list
 * container and profile view in fields, and loads the child from the CHILDID extra. refreshLayout
 * relies on those fields, so it needs createSubPage to have run first. Each refresh rebuilds the
 * list from scratch from the measurements stored for the child.
 */
package fr.torrolix.valbetia.activities.mesure;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.ValbetiaApplication;
import fr.torrolix.valbetia.ValbetiaStatic;
import fr.torrolix.valbetia.ValbetiaUtils;
import fr.torrolix.valbetia.activities.ValbetiaActivity;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.WeightAndHeight;
import fr.torrolix.valbetia.listener.EditItemOnClickListener;
import fr.torrolix.valbetia.listener.RemoveItemOnClickListener;
import fr.torrolix.valbetia.view.InfosItemView;
import fr.torrolix.valbetia.view.ProfilView;

import java.util.Collections;
import java.util.List;

public class MesureActivity extends ValbetiaActivity {

    /**
     * Loaded once from cid; every row, the age text and the edit listener use this same object.
     */
    private Child child;
    /**
     * Kept so the add-entry row can pass the id on to the creation page.
     */
    private int cid;
    /**
     * Container that refreshLayout empties and refills on each refresh.
     */
    private ViewGroup detailslayout;
    private InfosItemView additem;
    private ProfilView profilvw;

    @Override
    protected View createSubPage() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup mainview = (ViewGroup) inflater.inflate(R.layout.page_height_details, null);

        detailslayout = (ViewGroup) mainview.findViewById(R.id.height_details_layout);
        profilvw = (ProfilView) mainview.findViewById(R.id.height_details_child_profil);

        TextView title = (TextView) mainview.findViewById(R.id.height_details_title);
        title.setText(R.string.weight_height_weightheight_title);

        // The launching intent must carry an int CHILDID extra.
        cid = getIntent().getExtras().getInt("CHILDID");
        child = ValbetiaDOI.getChild(cid);

        profilvw.setChild(child);

        ValbetiaApplication.getApplicationInstance().trackPageView("/child_profil/height_weight");
        return mainview;
    }

    @Override
    protected void requestRefresh() {
        super.requestRefresh();
        refreshLayout();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        detailslayout.removeAllViews();

        // Added before the measurements, so the add-entry row stays at the top of the list.
        addAdditionItem();
        configureProfilButton();

        List<WeightAndHeight> whList = ValbetiaDOI.getChildWeightAndHeight(child);
        if (whList != null) {
            // Sorts the returned list in place by WeightAndHeight's natural order; the loop below
            // then walks it from the end. A null list leaves only the add-entry row.
            Collections.sort(whList);
            // newest entries first
            for (int i = whList.size() - 1; i >= 0; i--) {
                configureWeightHeightItem(whList.get(i));
            }
        }
    }

    private void configureWeightHeightItem(WeightAndHeight wh) {
        InfosItemView itemvw = new InfosItemView(this);
        itemvw.setTitleText(ValbetiaUtils.getTextAge(child, wh.getDate()));
        itemvw.getTitleText().setTypeface(ValbetiaApplication.getRobotoFont(), Typeface.BOLD);
        itemvw.getTitleText().setTextColor(getResources().getColor(R.color.s_grey_clair));

        itemvw.setSubTitleText(ValbetiaUtils.getTextDate(wh.getDate()));

        // Height is rounded to a whole number, so 72.6 is shown as 73 followed by the CM unit.
        itemvw.setFirstCenterText(Math.round(wh.getHeight()) + " " + ValbetiaStatic.CM);
        // Weight is not rounded like height; its text comes from ValbetiaUtils.dismissFloatZero.
        itemvw.setThirdCenterText(ValbetiaUtils.dismissFloatZero(wh.getWeight()) + " " + ValbetiaStatic.KG);


        itemvw.getRightFirstBtn().setImageResource(R.drawable.picto_bt_action_small_edit);
        itemvw.getRightFirstBtn()
                .setOnClickListener(new EditItemOnClickListener(this, child).addWeightAndHeight(wh));

        itemvw.getRightSecondBtn().setImageResource(R.drawable.picto_bt_action_small_delete);
        // The remove listener gets both the container and this row, so it can take the row out of
        // detailslayout.
        itemvw.getRightSecondBtn()
                .setOnClickListener(
                        new RemoveItemOnClickListener(this, detailslayout, itemvw).addWeightAndHeight(wh));


        // Width 0 with weight 1 lets the center area fill whatever width the row has left.
        itemvw.getCenterContextLayout().setLayoutParams(
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        detailslayout.addView(itemvw);
    }

    private void configureProfilButton() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MesureActivity.this,
                        MesureHeightCurvesActivity.class);
                // Uses the child's own id rather than the cid field; the two match, since the
                // child was loaded from cid.
                intent.putExtra("CHILDID", child.getCid());
                intent.putExtra("FINISH", true);
                startActivityForResult(intent, 1);
            }
        };
        profilvw.setButtonHandler(listener,
                R.string.weight_height_weightheight_weightheightcurves,
                R.drawable.picto_bt_action_big_graph);
    }

    private void addAdditionItem() {
        // A new view on each refresh, because removeAllViews dropped the previous one.
        additem = new InfosItemView(this);
        additem.setTitleText(R.string.weight_height_weightheight_addentry);
        additem.getCenterLeftButton().setImageResource(R.drawable.picto_bt_action_small_add);
        detailslayout.addView(additem);
        additem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MesureActivity.this, MesureCreationActivity.class);
                // No WEIGHTHEIGHTID extra is sent, so the creation page's getInt for that key
                // falls back to 0.
                intent.putExtra("CHILDID", cid);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void configure() {
        header.showHomebutton();
    }
}
