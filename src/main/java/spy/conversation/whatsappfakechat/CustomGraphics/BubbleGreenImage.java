/*
 * Builds the chat bubble for an outgoing picture: the constructor keeps the bitmap, time, tick and
 * context, and initView inflates the green image layout, fills the picture, tick icon and time,
 * and adds it as this layout's child. A long press on the inflated view opens the removal dialog.
 */
package spy.conversation.whatsappfakechat.CustomGraphics;

import android.content.Context;
import android.graphics.Bitmap;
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

public class BubbleGreenImage extends RelativeLayout {
	
	FrameLayout bubbleLayout;
    ImageView imageBubble;
    TextView textViewTime;
    ImageView imageTick;
    String time;
    Bitmap image;
    int tick;
    Context context;

	public BubbleGreenImage(Context context, Bitmap image, String _time,int tick) {
		super(context);
		this.image=image;
		this.time=_time;
		this.tick=tick;
		this.context=context;
		initView(context);
	}
	
	private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);  
        View view = inflater.inflate(R.layout.bubble_green_image_layout, null);
        bubbleLayout=(FrameLayout)view.findViewById(R.id.BubbleLayout);
        // The static bubble type must be non-null; only the value "green" swaps the frame
        // background to bubble_me2, and any other value keeps the layout's own.
        if(BuilderActivity.currentBubbleType.equals("green")){
        	// From Android M up, the theme-aware getDrawable overload is used; below it, the
        	// single-argument form is used.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_me2, context.getTheme()));
        	}else{
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_me2));
        		}
        }
        imageBubble=(ImageView)view.findViewById(R.id.imageBubble);
        imageBubble.setImageBitmap(image);
        imageTick=(ImageView)view.findViewById(R.id.imageTickGreenImage);
        // tick is used as a drawable resource id chosen by the caller.
        imageTick.setImageResource(tick);
        textViewTime=(TextView)view.findViewById(R.id.textTimeGreenImage);
        textViewTime.setText(time);
        view.setOnLongClickListener(new MyOnLongClickListener(context,this));
        this.addView(view);
    }
}
