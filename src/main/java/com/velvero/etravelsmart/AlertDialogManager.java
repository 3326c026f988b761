/*
 * Shows a one-button alert with a title and message. The icon depends on status: null gives no
 * icon, true gives the success drawable and false gives the fail drawable.
 */
package com.velvero.etravelsmart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

@SuppressWarnings("deprecation")
public class AlertDialogManager {
   
	public void showAlertDialog(Context context, String title, String message,Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
         
        if(status != null)
        //Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The listener is empty because tapping an AlertDialog button already dismisses the
            // dialog.
            public void onClick(DialogInterface dialog, int which) {
            }  
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
}
