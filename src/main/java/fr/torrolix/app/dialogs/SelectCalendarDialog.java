package fr.torrolix.app.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.torrolix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lists the calendar accounts by name. Picking one keeps its id and closes the dialog; getCalId
 * stays null when the dialog is closed without a choice.
 */
public class SelectCalendarDialog extends CustomDialog {

    protected Map<String, String> calendars;
    protected String title;
    protected String calid = null;

    /**
     * @param calendars calendar name mapped to calendar id (see GoogleCalendarUtils.getCalendarsInfos)
     * @param title title of the list, or null for the default choose_calendar_account text
     */
    public SelectCalendarDialog(Activity context, Map<String, String> calendars, String title) {
        super(context, false, R.layout.select_calendar_dialog);
        this.calendars = calendars;
        this.title = title;
    }

    @Override
    protected void initView() {
        super.initView();

        TextView titleview = (TextView)findViewById(R.id.selectCalendarDialogTitle);
        if (title != null) {
            titleview.setText(title);
        } else {
            titleview.setText(R.string.choose_calendar_account);
        }

        // The names are shown in alphabetical order.
        final List<String> names = new ArrayList<String>(calendars.keySet());
        Collections.sort(names);

        ListView listview = (ListView)findViewById(R.id.calendarsListView);
        listview.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                calid = calendars.get(names.get(position));
                dismiss();
            }
        });
    }

    /**
     * Id of the picked calendar, or null while none is picked.
     */
    public String getCalId() {
        return calid;
    }
}
