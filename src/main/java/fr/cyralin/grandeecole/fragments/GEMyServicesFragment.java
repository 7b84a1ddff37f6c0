/*
 * Shows the available services as a list grouped under category headings. The fragment lifecycle
 * drives it in order. onAttach keeps the context, onCreateView inflates the layout, and
 * onActivityCreated runs construct. construct wires the back button and calls reloadDatas.
 * reloadDatas copies the services from GEServicesHelper, sorts them, buckets them by category, and
 * rebuilds the content layout with one heading per category followed by that category's rows.
 * Tapping a row opens its URL through an ACTION_VIEW intent. Back pops the fragment through the
 * activity interface when one is set.
 */
package fr.cyralin.grandeecole.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.activities.GEMainActivity;
import fr.cyralin.grandeecole.customs.GESFProDisplayLightTextView;
import fr.cyralin.grandeecole.helpers.GEServicesHelper;
import fr.cyralin.grandeecole.interfaces.GEActivityInterface;
import fr.cyralin.grandeecole.models.GEService;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.grandeecole.views.GEListItemView;
import fr.cyralin.grandeecole.views.GENavigationBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.TreeSet;

public class GEMyServicesFragment extends Fragment {

    /**
     * Assigned in construct before reloadDatas runs. reloadDatas empties and refills it on each
     * call.
     */
    private LinearLayout myServicesContentLayout;

    private Context context;
    /**
     * Set by the caller through setActivityInterface. While it is null, the back button does
     * nothing.
     */
    private GEActivityInterface activityInterface;

    /**
     * Reused across reloads and cleared at the start of each one.
     */
    private ArrayList<GEService> services = new ArrayList<>();

    public GEMyServicesFragment() {}

    public void setActivityInterface(GEActivityInterface activityInterface) { this.activityInterface = activityInterface; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_services, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.construct();
    }

    private void construct() {
        // With no view there is nothing to bind or fill, so setup is skipped.
        if (this.getView() == null) {
            return;
        }

        GENavigationBarView myServicesNavigationBarView = this.getView().findViewById(R.id.myServicesNavigationBarView);
        this.myServicesContentLayout = this.getView().findViewById(R.id.myServicesContentLayout);

        myServicesNavigationBarView.setOnNavigationBarViewBackListener(new GENavigationBarView.OnNavigationBarViewBackListener() {
            @Override
            public void back(GENavigationBarView navigationBarView) {
                backAction();
            }
        });

        this.reloadDatas();
    }

    @Override
    public void onResume() {
        // The context is cast to GEMainActivity, so this fragment must be attached to that
        // activity. The status bar is recoloured each time the fragment resumes.
        super.onResume();

        ((GEMainActivity)this.context).getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.custom_primary));
    }

    private void reloadDatas() {
        // Clearing first makes a reload replace the list rather than append to it.
        this.services.clear();

        this.services.addAll(GEServicesHelper.getServices());

        // Sorting happens before bucketing, and services are appended in iteration order, so each
        // category's rows keep the comparator's order.
        Collections.sort(this.services, new GEService.GEServiceComparator());

        HashMap<String, ArrayList<GEService>> servicesCategories = new HashMap<>();

        for (GEService service : this.services) {
            String serviceCategory = service.getCategory();

            ArrayList<GEService> categoryServices = servicesCategories.get(serviceCategory);

            // The first service seen in a category creates that category's bucket.
            if (categoryServices == null) {
                categoryServices = new ArrayList<>();
                servicesCategories.put(serviceCategory, categoryServices);
            }

            categoryServices.add(service);
        }

        // One listener serves every row. It finds the row's service through the view tag set
        // below.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GEService service = (GEService) v.getTag();

                // Rows whose URL is empty do nothing when tapped.
                if (service != null && service.getUrl().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(service.getUrl()));
                    startActivity(intent);
                }
            }
        };

        // Removes the previous headings and rows so a reload does not stack a second copy.
        this.myServicesContentLayout.removeAllViews();

        // The TreeSet orders headings by natural String order, which is case-sensitive. For
        // example, "Vie" sorts before "santé" because uppercase letters come first.
        TreeSet<String> servicesCategoriesKeys = new TreeSet<>(servicesCategories.keySet());

        for (String servicesCategoriesKey : servicesCategoriesKeys) {
            GESFProDisplayLightTextView textView = new GESFProDisplayLightTextView(this.context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 30dp above and 10dp below each heading, converted to pixels for this context.
            layoutParams.setMargins(0, GEUtils.getValueFromDP(context,30), 0, GEUtils.getValueFromDP(context,10));
            textView.setLayoutParams(layoutParams);

            textView.setTextColor(ContextCompat.getColor(context, R.color.textSecondaryColor));
            // Sized in sp, so the heading follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            textView.setText(servicesCategoriesKey);

            this.myServicesContentLayout.addView(textView);

            for (GEService service : servicesCategories.get(servicesCategoriesKey)) {
                GEListItemView serviceItem = new GEListItemView(this.context);
                serviceItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                // The tag is how the shared click listener gets the service back.
                serviceItem.setTag(service);
                serviceItem.setTitle(service.getDescription());
                serviceItem.setOnClickListener(onClickListener);

                this.myServicesContentLayout.addView(serviceItem);
            }
        }
    }

    private void backAction() {
        if (this.activityInterface != null) {
            this.activityInterface.popFragment();
        }
    }
}
