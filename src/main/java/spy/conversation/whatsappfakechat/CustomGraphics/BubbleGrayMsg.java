/*
 * Builds the chat bubble for an incoming text message: the constructor sets text and time before
 * initView, which reads them. initView inflates the gray text layout, sets the background by
 * bubble type, fills message and time, attaches the long-press removal listener and adds the
 * inflated view as this layout's child. getViewToExampleTutorial hands the message text view to
 * callers.
 */
package spy.conversation.whatsappfakechat.CustomGraphics;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import spy.conversation.whatsappfakechat.BuilderActivity;
import spy.conversation.whatsappfakechat.R;
import spy.conversation.whatsappfakechat.listeners.MyOnLongClickListener;

public class BubbleGrayMsg extends RelativeLayout {
	
	FrameLayout bubbleLayout;
    TextView msgText;
    TextView timeText;
    private final int NUM_CHARS=15;
    String text;
    String time;


	public BubbleGrayMsg(Context context,String _text, String _time) {
		super(context);
		this.text=_text;
		this.time=_time;
		initView(context);
	}
	
	private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);  
        // With a null root the inflated view has no parent yet, so it is attached only by addView
        // at the end of this method.
        View view = inflater.inflate(R.layout.bubble_gray_layout, null);
        bubbleLayout=(FrameLayout)view.findViewById(R.id.BubbleLayout);
        if(BuilderActivity.currentBubbleType.equals("gray")){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_you2, context.getTheme()));
		    }else{
		    	bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_you2));
		    	}
        }
        msgText=(TextView)view.findViewById(R.id.txtMsgFrom);
        // A message longer than NUM_CHARS (15) gets trailing spaces; otherwise it is shown as
        // given.
        if(text.length()>NUM_CHARS){
        	msgText.setText(text +"             ");
        }else{
        	msgText.setText(text);
        }
        view.setOnLongClickListener(new MyOnLongClickListener(context,this));
        timeText=(TextView)view.findViewById(R.id.txtTimeFrom);
        timeText.setText(time);
        // These calls mark the text, frame and inflated root as needing a new measure pass now
        // that their content has changed.
        msgText.requestLayout();
        bubbleLayout.requestLayout();
        view.requestLayout();
        this.addView(view);
    }
	
	public View getViewToExampleTutorial(){
		return msgText;
	}
    
}
