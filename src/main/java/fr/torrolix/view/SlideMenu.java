/*
 * A slide-out side menu drawn over an Activity's whole window. show inflates a full-screen layout
 * into the window's root view and sizes a menu container to menusize pixels on the left or right.
 * It slides that container in while pushing the activity content the other way by the same
 * distance. The rest of the width is an overlay that feeds touches to a GestureDetector, so a tap
 * or horizontal fling there calls hide, which reverses the slide, detaches the caller's menu view
 * and sets the inflated views GONE. The animating flag makes show and hide ignore calls while a
 * transition runs.
 */
package fr.torrolix.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import fr.torrolix.R;
import fr.torrolix.utils.DisplayUtils;

/**
 * Set the menu view and size before show, because show reads both when it builds the layout.
 */
public class SlideMenu {
	// Variables
	private Activity activity;
	/**
	 * The caller's menu view. It is added to the container on each show and detached on each hide.
	 */
	private View menulayout;
	private View content;
	private ViewGroup parent;
	private int statusheight = 0;
	/**
	 * Inflated root added to the window's root view on each show; the previous copy is removed
	 * first.
	 */
	private View completemenulayout;
	private ViewGroup menucontainerlayout;
	private ViewGroup overlaylayout;
	private int menusize;
	private static final int DEFAULT_MENUSIZEDIP = 260;
	protected GestureDetector gesturedetector;
	protected OnMenuEventListener menueventlistener;
	/**
	 * Set true as soon as show returns, even while the open animation is still running.
	 */
	private boolean menuShown = false;
	/**
	 * Remembered from the last show so that hide animates only if the open did.
	 */
	private boolean openAnimate;
	/**
	 * Guard shared by show and hide: while true, both return without doing anything, and the call
	 * is dropped rather than queued.
	 */
	private boolean rtl, animating;

	public SlideMenu(Activity activity) {
		this.activity = activity;
		this.menusize = DisplayUtils.convertDIPtoPixel(this.activity, DEFAULT_MENUSIZEDIP);
	}
	
	public boolean isShown() {
		return menuShown;
	}
	
	public void show(boolean rtl) {
		this.show(true, rtl);
	}
	
	public void show(boolean animate, boolean rtl) {
		// Measured only while it is still zero, as the top of the visible display frame, then used
		// as the menu view's top margin.
		if(statusheight == 0) {
			Rect rectgle= new Rect();
		    Window window= activity.getWindow();
		    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		    statusheight = rectgle.top;
		}
		if(!this.animating) {
			this.animating = true;
			this.rtl = rtl;
			this.openAnimate = animate;
			// A fresh detector per open; hide sets it to null, which is why the overlay listener
			// checks for null.
			this.gesturedetector = new GestureDetector(new FlipperGestureDetector());
			this.content = activity.findViewById(android.R.id.content);
			this.parent = (ViewGroup)content.getRootView();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Removes the previous inflated layout so that repeated shows do not stack copies in
			// the root view.
			if(this.completemenulayout != null && this.completemenulayout.getParent() != null)
				((ViewGroup)this.completemenulayout.getParent()).removeView(this.completemenulayout);
			// Shown again while open: the menu view leaves the old container before it is added below.
			if(this.menulayout != null && this.menulayout.getParent() != null)
				((ViewGroup)this.menulayout.getParent()).removeView(this.menulayout);
			// Inflated without a parent, so layout params must be set explicitly before addView.
			this.completemenulayout = inflater.inflate(R.layout.view_slidemenu, null);
			this.menucontainerlayout = (LinearLayout)completemenulayout.findViewById(R.id.slidemenu_containerlayout);
			this.overlaylayout = (ViewGroup)completemenulayout.findViewById(R.id.slidemenu_overlay);
			// Consumes every touch on the full-screen layout so none reach the activity content
			// underneath.
			this.completemenulayout.setOnTouchListener(new InterceptAllListener());
	        // Display menu above ActionBar
			RelativeLayout.LayoutParams menulayoutparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 
					RelativeLayout.LayoutParams.FILL_PARENT);
			this.completemenulayout.setLayoutParams(menulayoutparams);
			this.parent.addView(completemenulayout);
			TranslateAnimation menuanimation, contentanimation;

			// With rtl the menu starts menusize pixels to the right and slides to 0, while the
			// content slides menusize to the left; the other branch mirrors this.
			if(rtl) {
				int screenwidth = DisplayUtils.getScreenWidth(activity);

				menuanimation = new TranslateAnimation(menusize, 0f, 0f, 0f);
				contentanimation = new TranslateAnimation(0f, -menusize, 0f, 0f);
				RelativeLayout.LayoutParams menuparams = (RelativeLayout.LayoutParams)this.menucontainerlayout.getLayoutParams();
				menuparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				menuparams.width = this.menusize;
				this.menucontainerlayout.setLayoutParams(menuparams);
				RelativeLayout.LayoutParams overlayparams = (RelativeLayout.LayoutParams)this.overlaylayout.getLayoutParams();
				overlayparams.addRule(RelativeLayout.LEFT_OF, R.id.slidemenu_containerlayout);
				// The overlay fills the remaining width, e.g. a 1080 px screen with a 520 px menu
				// leaves 560 px.
				overlayparams.width = screenwidth - menusize;
				this.overlaylayout.setLayoutParams(overlayparams);
			}
			else {
				int screenwidth = DisplayUtils.getScreenWidth(activity);

				menuanimation = new TranslateAnimation(-menusize, 0f, 0f, 0f);
				contentanimation = new TranslateAnimation(0f, menusize, 0f, 0f);
				RelativeLayout.LayoutParams menuparams = (RelativeLayout.LayoutParams)this.menucontainerlayout.getLayoutParams();
				menuparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				menuparams.width = this.menusize;
				this.menucontainerlayout.setLayoutParams(menuparams);
				RelativeLayout.LayoutParams overlayparams = (RelativeLayout.LayoutParams)this.overlaylayout.getLayoutParams();
				overlayparams.addRule(RelativeLayout.RIGHT_OF, R.id.slidemenu_containerlayout);
				overlayparams.width = screenwidth - menusize;
				this.overlaylayout.setLayoutParams(overlayparams);
			}
			
			
			this.overlaylayout.setOnTouchListener(new View.OnTouchListener() { 
	            public boolean onTouch(View v, MotionEvent event) { 
	                return gesturedetector != null ? gesturedetector.onTouchEvent(event) : false; 
	            }
	        });
			// Only the animated path clears animating, in the menu animation's end callback; the
			// non-animated path clears it just below.
			if(openAnimate) {
				menuanimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
	
					public void onAnimationEnd(Animation animation) {
						animating = false;
					}
				});
				menuanimation.setDuration(500);
				contentanimation.setDuration(500);
				// fillAfter keeps the content shifted by menusize after the animation ends, so it
				// stays pushed aside while the menu is open.
				menuanimation.setFillAfter(true);
				contentanimation.setFillAfter(true);
				this.completemenulayout.startAnimation(menuanimation);
				this.content.startAnimation(contentanimation);
			}
			
			// The menu view is added on every show and removed on hide or at the top of show, so it
			// has no other parent here. Its params are read after addView, so they are the
			// LinearLayout type the container gives it.
			if(this.menulayout != null) {
				this.menucontainerlayout.addView(menulayout);
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) this.menulayout.getLayoutParams();
				layout.width = this.menusize;
				// Pushes the menu view down by the measured frame top, because the layout spans
				// the whole window from its top edge.
				layout.setMargins(0, statusheight, 0, 0);
				this.menulayout.setLayoutParams(layout);
			}
			if(!openAnimate) {
				animating = false;
			}
			// Fires when show is called, before any open animation has finished.
			if(this.menueventlistener != null) {
				this.menueventlistener.onOpenMenuEvent();
			}
			menuShown = true;
		}
	}
	
	public void hide() {
		// Calling hide before any show takes the non-animated path with a null layout and only
		// resets the flags.
		if(!animating) {
			animating = true;
			if(openAnimate) {
				TranslateAnimation menuanimation, contentanimation;
	
				// Each branch reverses the matching open movement of show: the menu slides back
				// out by menusize and the content returns from its offset to 0.
				if(rtl) {
					menuanimation = new TranslateAnimation(0f, menusize, 0f, 0f);
					contentanimation = new TranslateAnimation(-menusize, 0f, 0f, 0f);
				}
				else {
					menuanimation = new TranslateAnimation(0f, -menusize, 0f, 0f);
					contentanimation = new TranslateAnimation(menusize, 0f, 0f, 0f);
				}
	
				menuanimation.setDuration(500);
	    		contentanimation.setDuration(500);
	    		// Only the content keeps its end state, which is offset 0, so it rests where it
	    		// started.
	    		contentanimation.setFillAfter(true);
	    		// Cleanup waits for the content animation to end, so the menu stays visible while
	    		// it slides out; detaching the menu view lets the next show add it again.
	    		contentanimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {}
					public void onAnimationRepeat(Animation animation) {}
	
					public void onAnimationEnd(Animation animation) {
						if(completemenulayout != null) {
							if(menueventlistener != null) {
								menueventlistener.onHideMenuEvent();
							}
							if(menulayout != null && menulayout.getParent() != null)
								((ViewGroup)menulayout.getParent()).removeView(menulayout);
							menucontainerlayout.setVisibility(View.GONE);
							overlaylayout.setVisibility(View.GONE);
							completemenulayout.setVisibility(View.GONE);
							menucontainerlayout.invalidate();
							overlaylayout.invalidate();
							completemenulayout.invalidate();
						}
						animating = false;
					}
				});
	    		this.content.startAnimation(contentanimation);
	    		this.completemenulayout.startAnimation(menuanimation);
			}
			// Same cleanup as the animated end callback, run at once.
			if(!openAnimate) {
				if(completemenulayout != null) {
					if(menueventlistener != null) {
						menueventlistener.onHideMenuEvent();
					}
					if(menulayout != null && menulayout.getParent() != null)
						((ViewGroup)menulayout.getParent()).removeView(menulayout);
					menucontainerlayout.setVisibility(View.GONE);
					overlaylayout.setVisibility(View.GONE);
					completemenulayout.setVisibility(View.GONE);
					menucontainerlayout.invalidate();
					overlaylayout.invalidate();
					completemenulayout.invalidate();
				}
				animating = false;
			}
			// Both are reset immediately, even while the close animation is still running.
			this.gesturedetector = null;
			menuShown = false;
		}
	}
	
	/**
	 * In pixels, whichever setter was used.
	 */
	public int getMenuSize() {
		return menusize;
	}
	
	/**
	 * The size is given in dip and converted; setMenuInPixel takes pixels as they are.
	 */
	public void setMenu(int menuSizeInDIP, View menuLayout) {
		setMenuSize(menuSizeInDIP);
		setMenuLayout(menuLayout);
	}
	
	public void setMenuInPixel(int menuSize, View menuLayout) {
		this.menusize = menuSize;
		setMenuLayout(menuLayout);
	}
	
	public void setMenuSize(int menuSizeInDIP) {
		this.menusize = DisplayUtils.convertDIPtoPixel(this.activity, menuSizeInDIP);
	}
	
	public void setMenuLayout(View menulayout) {
		this.menulayout = menulayout;
	}
	
	public Activity getActivity() {
		return activity;
	}

	/**
	 * show reads the window, the content view and the inflater from this activity, so a new value
	 * takes effect on the next show.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Return the associated menu event listener 
	 * @return OnMenuEventListener
	 */
	public OnMenuEventListener getMenuEventListener() {
		return menueventlistener;
	}

	/**
	 * Set a menu event listener
	 * @param listener OnMenuEventListener
	 */
	public void setMenuEventListener(OnMenuEventListener listener) {
		// May be null; every call site checks for null before calling it.
		this.menueventlistener = listener;
	}
	
	// Tools
	private static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		  // Walks the children depth-first, setting the enabled state only on focusable views and
		  // recursing into each ViewGroup.
		  int childCount = viewGroup.getChildCount();
		  for (int i = 0; i < childCount; i++) {
		    View view = viewGroup.getChildAt(i);
		    if(view.isFocusable()) {
		    	view.setEnabled(enabled);
		    }
		    if (view instanceof ViewGroup) {
		      enableDisableViewGroup((ViewGroup) view, enabled);
		    }
		    else if(view instanceof ListView) {
		    	if(view.isFocusable()) {
		    		((ListView)view).setEnabled(enabled);
			    }

		      ListView listView = (ListView) view;
		      int listChildCount = listView.getChildCount();
		      for (int j = 0; j < listChildCount; j++) {
		        if(view.isFocusable()) {
		        	listView.getChildAt(j).setEnabled(false); 
		        }
		      }
		    }
		  }
		}
	
	// Classes & Interfaces
	
	/**
    * Simple listener for motions/flings.
    */
    protected class FlipperGestureDetector extends GestureDetector.SimpleOnGestureListener {
            /**
             * Distances are in pixels and the velocity is in pixels per second, as MotionEvent and
             * GestureDetector report them.
             */
            private static final int SWIPE_MIN_DISTANCE = 40;
            private static final int SWIPE_MAX_OFF_PATH = 250;
            private static final int SWIPE_THRESHOLD_VELOCITY = 20;

            /**
             * Returning true for the down event makes the overlay's onTouch return true, so the
             * view keeps receiving the gesture needed for flings and taps.
             */
            @Override
            public boolean onDown(MotionEvent e) {
                    return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A vertical drift over 250 px is not treated as a swipe, so nothing happens.
                    if((Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)) {
                    	// Too much vertical movement to be a horizontal swipe
                    }
                    else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            hide();
                    }
                    else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    	hide();
                    }
                    
                    return false;
            }

            /**
             * Fires only once a double tap is ruled out; any single tap on the overlay closes the
             * menu.
             */
            @Override
            public boolean onSingleTapConfirmed (MotionEvent e) {
            	hide();
                return false;
            }
            
            
    }
    
    /**
     * OnTouch listener that consumes all touch events.
     */
    protected class InterceptAllListener implements View.OnTouchListener {
		/**
		 * Returning true marks each event as handled.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
    }
	
	/**
	 * Menu event handler interface
	 */
	public interface OnMenuEventListener {
		/**
		 * Fired when the menu is displayed
		 */
		public void onOpenMenuEvent();
		/**
		 * Fired when the menu is closed
		 */
		public void onHideMenuEvent();
	}

	/**
	 * Lets callers tell whether a show or hide would be ignored right now.
	 */
	public boolean isAnimating() {
		return this.animating;
	}
}
