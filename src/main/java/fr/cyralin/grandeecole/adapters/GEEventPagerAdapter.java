/*
 * Supplies one ViewPager page per GEEvent, showing the event's date and title on a fixed document
 * image. instantiateItem inflates the page, stores the event as the layout's tag, adds the page to
 * the container and returns the view itself as the page key. isViewFromObject and destroyItem rely
 * on that key being the view. Tapping a page reads the tag back and shows the event's title and
 * message in a dialog. The page-change callbacks and the state hooks do nothing.
 */
package fr.cyralin.grandeecole.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.customs.GESFProDisplayMediumTextView;
import fr.cyralin.grandeecole.models.GEEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GEEventPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;

    private Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    private ArrayList<GEEvent> events;

    /**
     * Pads day and month to two digits and uses a four-digit year, in the device's default locale.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public GEEventPagerAdapter(Context context, ArrayList<GEEvent> events) {
        super();
        this.context = context;
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater)container
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) return null;

        View rowView = inflater.inflate(R.layout.adapter_pager_event, container, false);

        // View Holder Pattern.
        ViewHolder viewHolder = new ViewHolder();

        // Layout
        viewHolder.eventLayout = rowView.findViewById(R.id.eventLayout);
        viewHolder.eventLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a layout tagged with its event during instantiateItem opens a dialog; any
                // other tag is ignored.
                if (v.getTag() == null || !(v.getTag() instanceof GEEvent)) return;

                GEEvent event = (GEEvent)v.getTag();

                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(event.getTitle());
                alertDialog.setMessage(event.getMessage());
                // The button's listener is empty because an AlertDialog button already dismisses
                // the dialog when pressed.
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                alertDialog.show();
            }
        });

        // Image
        viewHolder.eventImageView = rowView.findViewById(R.id.eventImageView);

        // Label
        viewHolder.eventDateTextView = rowView.findViewById(R.id.eventDateTextView);
        viewHolder.eventTitleTextView = rowView.findViewById(R.id.eventTitleTextView);

        // Data
        GEEvent event = events.get(position);

        // Storing the event on the layout lets the click handler find it without keeping the page
        // position.
        viewHolder.eventLayout.setTag(event);
        viewHolder.eventImageView.setImageResource(R.drawable.event_document);
        // getDatetime must return a value the formatter accepts, such as a Date, and must not be
        // null.
        viewHolder.eventDateTextView.setText(this.dateFormatter.format(event.getDatetime()));
        viewHolder.eventTitleTextView.setText(event.getTitle());

        // The child index does not decide where the page shows, because ViewPager lays pages out
        // by their adapter position.
        container.addView(rowView, 0);

        return rowView;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {}

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE every page is destroyed and rebuilt on notifyDataSetChanged, so
        // edited events show their current data.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the same view that instantiateItem added, since the key is that view.
        container.removeView((View)view);
    }

    @Override
    public void finishUpdate(ViewGroup container) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * A holder is built for each page and dropped when instantiateItem returns; nothing keeps it
     * for reuse.
     */
    static class ViewHolder {

        LinearLayout eventLayout;
        ImageView eventImageView;
        GESFProDisplayMediumTextView eventDateTextView;
        GESFProDisplayMediumTextView eventTitleTextView;
    }
}
