/*
 * Checks every child's vaccine entries for alerts, posts one notification per child and re-arms
 * itself for a day later. onStart runs checkChildNotification, which uses shared preferences keyed
 * "pk/cid" to notify each alert entry once, then calls onBind, which sets a one-shot alarm to
 * start the service again in 24 hours. The notification text lists the diseases due within ten
 * days and opens that child's calendar screen. The first started instance is kept in a static
 * field for getInstance.
 */
package fr.torrolix.valbetia.activities.vaccination;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import fr.torrolix.valbetia.R;
import fr.torrolix.valbetia.doi.ValbetiaDOI;
import fr.torrolix.valbetia.doi.objects.Child;
import fr.torrolix.valbetia.doi.objects.VaccineChild;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ValbetiaVaccinationService extends Service
{
	/**
	 * Set on the first onStart and never cleared, so getInstance returns null until the service
	 * has started once.
	 */
	private static ValbetiaVaccinationService mValbetiaVaccinationService = null;
	public static final String ACTION_NOTIFICATION_GO = "ValbetiaVaccinationService.LAUNCH";
	
	public ValbetiaVaccinationService()
	{
		super();
	}
	
	@Override
	public void onStart(Intent intent, int startid)
	{
		// The check runs first and the alarm is re-armed afterwards, so each start schedules the
		// next one a day later.
		checkChildNotification();
		// Called directly only to arm the next alarm; its null result is ignored.
		onBind(intent);
		if(mValbetiaVaccinationService == null)
		{
			mValbetiaVaccinationService = this;
		}
	}
	
	public static ValbetiaVaccinationService getInstance()
	{	
		return mValbetiaVaccinationService;
	}
	
	@Override
	public IBinder onBind(Intent arg0)
	{
		// SET ALARM FOR THE NEXT DAY
		GregorianCalendar lTomorrow = new GregorianCalendar();
		lTomorrow.setTime(new Date());
		// 24*60*60*1000 = 86,400,000 ms, exactly one day from now.
		lTomorrow.add(Calendar.MILLISECOND, (24*60*60*1000));
		Date      time = lTomorrow.getTime();

		AlarmManager  am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent            intent = new Intent(ValbetiaVaccinationService.ACTION_NOTIFICATION_GO);
		intent.setPackage(getPackageName());
		// A fixed request code with FLAG_ONE_SHOT gives one pending start; setPackage above limits
		// the action to this app's components.
		PendingIntent     p = PendingIntent.getService(this, 1000000000, intent, PendingIntent.FLAG_ONE_SHOT);
		// RTC_WAKEUP fires at wall-clock time and wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, time.getTime() , p);
		return null;
	}
	
	
	
	/****************************************************************
	 * 
	 * VACCIN NOTIFICATION CLASS AND MANAGEMENT
	 * 
	 ****************************************************************/
	
	public int getAlertVaccinNumber(Child child)
	{
		// The count of this child's entries flagged isOnAlert.
		return getListCheckVaccins(child).size();
	}
	
	private List<CheckVaccins> getListCheckVaccins(Child child)
	{
		// Iterates over a copy of the child's list.
		List<VaccineChild> vaccineList = new ArrayList<VaccineChild>(child.getListVaccines());
        List<CheckVaccins> vaccins = new ArrayList<ValbetiaVaccinationService.CheckVaccins>();
        
        if(vaccineList != null && vaccineList.size()>0)
        {
            for (VaccineChild vChild : vaccineList)
            {
                // Only entries reporting isOnAlert are wrapped, in list order.
                if(vChild.isOnAlert())
                {
                    CheckVaccins cv = new CheckVaccins(child, vChild);
                    vaccins.add(cv);
                }
            }
        }
        
		return vaccins;
	}
	
	public void checkChildNotification()
	{
		List<Child> childs = ValbetiaDOI.getListChild();
		
		
		for (Child child : childs)
		{
			List<VaccineChild> vaccineList = new ArrayList<VaccineChild>(child.getListVaccines());
			
			// SANITY CHECK(S)
			if(vaccineList == null || vaccineList.size() <= 0)
				continue;
		
			// VACCINE(S) OK, LET'S DRILL DOWN TO ALERT(S)
			List<CheckVaccins> vaccins = getListCheckVaccins(child);
            
			// Children with no entries were skipped above; the "valbetia_prefs" file records every
			// alert already notified.
			SharedPreferences myPrefs = getSharedPreferences("valbetia_prefs", MODE_PRIVATE); 
			if(myPrefs!=null)
			{
				for (CheckVaccins checkVaccin : vaccins)
				{
					// HAS A NOTIF BEEN SEEN ALREADY?
					boolean notified = myPrefs.getBoolean(Integer.toString(checkVaccin.getPk()) + "/" + Integer.toString(checkVaccin.getCid()), false);
					// The key joins the entry pk and the child id, e.g. pk 42 and child 7 give
					// "42/7"; once it is true that entry is never notified again.
					if(!notified)
					{
						// NOTIF'ING
						addNotification(child);
						
						// PUT NOTIF AS "SEEN"
						SharedPreferences.Editor prefsPrivateEditor = myPrefs.edit();
						// Marked right after notifying and committed synchronously, so the next
						// daily run sees it. addNotification runs once per unseen entry, but the
						// notification id is the child id, so several unseen entries for one child
						// leave a single notification.
						prefsPrivateEditor.putBoolean(Integer.toString(checkVaccin.getPk()) + "/" + Integer.toString(checkVaccin.getCid()), true);
						prefsPrivateEditor.commit();
					}
				}
			}
		}
	}
	
	/**
	 * Posts a notification whose id is the child id, so it replaces any earlier one for the same
	 * child; the ticker names the child by first name.
	 */
	public void addNotification(Child child)
	{	
		// LOCAL VARIABLE(S)
		CharSequence from;
		CharSequence message;
        String nameVaccine="";
		
		// NOTIFICATION OBJECT INIT
	    Notification notif = new Notification(R.drawable.picto_notification, 
                                                    child.getFirstName() + " has new vaccins to do",
                                                    System.currentTimeMillis());
        
        
	    // Vibration pattern: wait 100 ms, vibrate 250, pause 100, vibrate 500.
	    notif.vibrate = new long[] {100, 250, 100, 500};
	    // Auto-cancel removes the notification once it is tapped.
	    notif.flags = Notification.FLAG_AUTO_CANCEL;
		
        // VACCINATION ACTIVITY INTENT
        Intent intent = new Intent(getApplicationContext(), VaccinationCalendarActivity.class);
	    intent.putExtra("CHILDID", child.getCid());			   
	    // The child id as request code with FLAG_UPDATE_CURRENT keeps one PendingIntent per child,
	    // so each notification opens its own child.
	    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), child.getCid(), intent,
	                                                                    PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    // CONTENT TEXT
	    from = child.getFirstName();
        
        List<VaccineChild> vaccineList = new ArrayList<VaccineChild>(child.getListVaccines());
        

        for (VaccineChild vChild : vaccineList) 
        {
            Date date = new Date();
            // The day difference uses integer division, which truncates toward zero. An entry 10.9
            // days ahead gives 10 and is listed, one 11 days ahead is not, and one less than a day
            // past gives 0 and is still listed. Only entries not yet valid and not optional add
            // their disease.
            if((((vChild.getDate().getTime() - date.getTime()) / 1000 / 60 / 60 / 24) <= 10)
            && (((vChild.getDate().getTime() - date.getTime()) / 1000 / 60 / 60 / 24) >= 0)
            && vChild.isValid() == false)
            {
                if(!vChild.isOptional())
                {
                    // Each name is followed by a space; when nothing matches the message is an
                    // empty string and the notification is posted anyway.
                    nameVaccine+=vChild.getDisease()+" ";
                }
            }
        }
        
        message = nameVaccine;
        
        // LAUNCHING NOTIFICATION
	    notif.extras.putCharSequence(Notification.EXTRA_TITLE, from);
	    // Title and text are stored in the notification's extras bundle.
	    notif.extras.putCharSequence(Notification.EXTRA_TEXT, message);
	    notif.contentIntent = contentIntent;
	    ((NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).notify(child.getCid(), notif);
	}
	
	/**
	 * Pairs a child with one alert entry so the preference key can be built from the entry pk and
	 * the child id.
	 */
	private class CheckVaccins
	{
		private Child child;
		private VaccineChild vChild;
		
		public CheckVaccins(Child child, VaccineChild vChild)
		{
			super();
			this.child = child;
			this.vChild = vChild;
		}
		
		public int getCid()
		{
			return this.child.getCid();
		}
		
		public int getPk()
		{
			return this.vChild.getPk();
		}
	}
}
