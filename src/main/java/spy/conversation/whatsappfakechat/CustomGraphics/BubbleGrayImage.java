/*
 * Builds the chat bubble for an incoming picture: the constructor stores the bitmap and time, then
 * initView inflates the gray image layout, fills its image and time views and adds it as this
 * layout's only child. A long press on the inflated view opens the removal dialog of
 * MyOnLongClickListener.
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

public class BubbleGrayImage extends RelativeLayout {
	
	FrameLayout bubbleLayout;
    ImageView imageBubble;
    TextView textViewTime;
    String time;
    Bitmap image;

	public BubbleGrayImage(Context context, Bitmap image, String _time) {
		super(context);
		this.image=image;
		this.time=_time;
		initView(context);
	}
	
	private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);  
        View view = inflater.inflate(R.layout.bubble_gray_image_layout, null);
        bubbleLayout=(FrameLayout)view.findViewById(R.id.BubbleLayout);
        // BuilderActivity.currentBubbleType is a shared static string that must be non-null here;
        // only when it is "gray" is the frame's background replaced by bubble_you2, otherwise the
        // layout's own background stays.
        if(BuilderActivity.currentBubbleType.equals("gray")){
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        		bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_you2, context.getTheme()));
		    }else{
		    	bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bubble_you2));
		    	}
        }
        imageBubble=(ImageView)view.findViewById(R.id.imageBubble);
        imageBubble.setImageBitmap(image);
        textViewTime=(TextView)view.findViewById(R.id.txtTimeGrayImage);
        textViewTime.setText(time);
        view.setOnLongClickListener(new MyOnLongClickListener(context,this));
        this.addView(view);
    }
}
