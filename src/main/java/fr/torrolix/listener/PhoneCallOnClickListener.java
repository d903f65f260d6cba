/*
 * Opens the dialer prefilled with the stored number on a click; ACTION_DIAL only shows the number
 * and does not place the call.
 */
package fr.torrolix.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class PhoneCallOnClickListener implements View.OnClickListener {

	private Context context;
	protected String phonenumber;
	
	public PhoneCallOnClickListener(Context context, String phonenumber){
		this.context = context;
		this.phonenumber = phonenumber;
	}
	
	@Override
	public void onClick(View view) {
		// A null context, a null number or an empty number makes the click do nothing.
		if(this.context != null && this.phonenumber != null && this.phonenumber.length() > 0){
			Uri uri = Uri.parse ("tel:" + this.phonenumber);
	        Intent intent = new Intent (Intent.ACTION_DIAL, uri);
	        context.startActivity (intent);
		}
        
	}

}
