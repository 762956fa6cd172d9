/*
 * Builds the chat bubble for an outgoing text message: the constructor stores text, time and tick
 * before initView, since initView reads those fields. initView inflates the green text layout,
 * sets the background by bubble type, pads long messages, fills the time and tick icon, and
 * attaches the long-press removal listener before adding the inflated view as this layout's child.
 */
package spy.conversation.whatsappfakechat.CustomGraphics;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import spy.conversation.whatsappfakechat.BuilderActivity;
import spy.conversation.whatsappfakechat.R;
import spy.conversation.whatsappfakechat.listeners.MyOnLongClickListener;

public class BubbleGreenMsg extends RelativeLayout {
	
	FrameLayout bubbleLayout;
    TextView msgText;
    TextView timeText;
    ImageView tickImage;
    private final int NUM_CHARS=15;
    String text;
    String time;
    int tick;

    
	public BubbleGreenMsg(Context context,String _text, String _time,int _tick) {
		super(context);
		this.text=_text;
		this.time=_time;
		this.tick=_tick;
		initView(context);
	}
	
	private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);  
        View view = inflater.inflate(R.layout.bubble_green_layout, null);
        bubbleLayout=(FrameLayout)view.findViewById(R.id.BubbleLayout);
        // A null static bubble type would throw here; any value other than "green" leaves the
        // background from the layout.
        if(BuilderActivity.currentBubbleType.equals("green")){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_me2, context.getTheme()));
        	}else{
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_me2));
        		}
        }
        msgText=(TextView)view.findViewById(R.id.txtMsgFrom);
        // Above 15 characters, trailing spaces are appended to the message.
        if(text.length()>NUM_CHARS){
           msgText.setText(text +"                ");
           }else{
        	msgText.setText(text);
        		}
        view.setOnLongClickListener(new MyOnLongClickListener(context,this));
        timeText=(TextView)view.findViewById(R.id.txtTimeFrom);
        timeText.setText(time);
        tickImage=(ImageView)view.findViewById(R.id.imageCheckChat);
        // The tick int is taken as a drawable resource id for the status icon.
        tickImage.setImageResource(tick);
        this.addView(view);        
    }
    
}
