/*
 * Handles a long press on a chat bubble by showing a themed confirmation dialog; on yes the
 * pressed view is removed from its own parent, and on no the dialog is cancelled and nothing
 * changes. The bubbles register it on their inflated child view, so yes takes that child out of
 * the bubble layout.
 */
package spy.conversation.whatsappfakechat.listeners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;

import spy.conversation.whatsappfakechat.R;

public class MyOnLongClickListener implements View.OnLongClickListener{
	
	Context context;
    ViewParent parent;
    
    public MyOnLongClickListener(Context context,ViewParent viewParent){
        this.context=context;
        this.parent=viewParent;
    }
     
    @Override
    public boolean onLongClick(final View view) {
    	AlertDialog.Builder builderPre= new AlertDialog.Builder(context,R.style.AppTheme_Dark_Dialog);
        builderPre.setTitle(context.getResources().getString(R.string.alert_remove_title));
        builderPre.setIcon(R.drawable.bubble_me);
        builderPre.setMessage(context.getResources().getString(R.string.alert_remove_text));
            
        builderPre.setPositiveButton(context.getResources().getString(R.string.alert_remove_yes), 
                new DialogInterface.OnClickListener() { 
                         
            @Override 
            public void onClick(DialogInterface dialog, int id) {
            	((ViewManager)view.getParent()).removeView(view);
            }
         }); 
      
        builderPre.setNegativeButton(context.getResources().getString(R.string.alert_remove_no), 
             new DialogInterface.OnClickListener() { 
                          
            @Override 
            public void onClick(DialogInterface dialog, int id) { 
                     
                dialog.cancel(); 
           } 
        }); 
      
        final AlertDialog alert = builderPre.create(); 
      
        alert.show();
        
       // Returning true consumes the long press, so it is not handled further.
       return true;
    }
     
    public View.OnLongClickListener getListener(){
        return this;
    }
}
