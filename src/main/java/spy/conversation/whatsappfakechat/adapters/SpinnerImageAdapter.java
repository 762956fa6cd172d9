/*
 * Binds a list of SpinnerItem objects to spinner rows, setting the row's image from the item's
 * drawable id and its label from the item's text. The drop-down calls the same binding, so the
 * open list and the closed spinner show identical rows.
 */
package spy.conversation.whatsappfakechat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import spy.conversation.whatsappfakechat.R;
import spy.conversation.whatsappfakechat.objects.SpinnerItem;

/**
 * Shows each tick status as its image and its name, in the closed spinner and in its drop-down.
 */
public class SpinnerImageAdapter extends ArrayAdapter<SpinnerItem> {

    public SpinnerImageAdapter(Context context, ArrayList<SpinnerItem> items) {
        super(context, R.layout.spinner_image_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the spinner passes no recycled row; otherwise the old
        // row is rebound in place with the new item's image and text.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_image_item, parent, false);
        }
        SpinnerItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.spinnerImage)).setImageResource(item.getImage());
        ((TextView) convertView.findViewById(R.id.spinnerText)).setText(item.getText());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
