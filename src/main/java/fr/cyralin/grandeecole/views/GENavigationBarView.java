package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.utils.GEUtils;

/**
 * <p>View for creating and managing GE's navigation bar</p>
 * <p>In xml file of the parent layout can customize the following parameters</p>
 * <p>&lt;fr.cyralin.grandeecole.views.GENavigationBarView<br>
 * app:title=&quot;string&quot; <br>
 * app:show_back_button=&quot;boolean&quot; <br>
 * app:show_search_button=&quot;boolean&quot; <br>
 * app:show_disconnect_button=&quot;boolean&quot; <br>
 * app:show_save_button=&quot;boolean&quot; <br>
 * app:show_map_button=&quot;boolean&quot; <br>
 * app:show_list_button=&quot;boolean&quot;<br>
 * /&gt;</p>
 *
 */

@SuppressWarnings("unused")
public class GENavigationBarView extends LinearLayout {

    /**
     * Kept so construct() can get the layout inflater and convert dp values once the superclass
     * constructor has run.
     */
    private final Context context;
    /**
     * Only the attribute constructor sets this. It stays null when the bar is built in code, so
     * construct() then applies no XML attributes and every child keeps the visibility the layout
     * gives it.
     */
    private TypedArray typedArray;

    private ImageButton navigationBarBackImageButton;
    private ImageButton navigationBarSearchImageButton;
    private TextView navigationBarTitleTextView;
    private ImageButton navigationBarDisconnectImageButton;
    private ImageButton navigationBarSaveImageButton;
    private TextView navigationBarAcceptTextView;
    private TextView navigationBarMapTextView;
    private TextView navigationBarListTextView;

    /**
     * Each listener is optional. While one is null, taps on its button do nothing.
     */
    private OnNavigationBarViewBackListener onNavigationBarViewBackListener;
    private OnNavigationBarViewSearchListener onNavigationBarViewSearchListener;
    private OnNavigationBarViewDisconnectListener onNavigationBarViewDisconnectListener;
    private OnNavigationBarViewSaveListener onNavigationBarViewSaveListener;
    private OnNavigationBarViewAcceptListener onNavigationBarViewAcceptListener;
    private OnNavigationBarViewMapListener onNavigationBarViewMapListener;
    private OnNavigationBarViewListListener onNavigationBarViewListListener;

    /**
     * @return a TextView object of the title
     */
    public TextView getNavigationBarTitleTextView() {
        return navigationBarTitleTextView;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewBackListener listener to link to the view
     */
    public void setOnNavigationBarViewBackListener(OnNavigationBarViewBackListener onNavigationBarViewBackListener) {
        this.onNavigationBarViewBackListener = onNavigationBarViewBackListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewSearchListener listener to link to the view
     */
    public void setOnNavigationBarViewSearchListener(OnNavigationBarViewSearchListener onNavigationBarViewSearchListener) {
        this.onNavigationBarViewSearchListener = onNavigationBarViewSearchListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewDisconnectListener listener to link to the view
     */
    public void setOnNavigationBarViewDisconnectListener(OnNavigationBarViewDisconnectListener onNavigationBarViewDisconnectListener) {
        this.onNavigationBarViewDisconnectListener = onNavigationBarViewDisconnectListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewSaveListener listener to link to the view
     */
    public void setOnNavigationBarViewSaveListener(OnNavigationBarViewSaveListener onNavigationBarViewSaveListener) {
        this.onNavigationBarViewSaveListener = onNavigationBarViewSaveListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewAcceptListener listener to link to the view
     */
    public void setOnNavigationBarViewAcceptListener(OnNavigationBarViewAcceptListener onNavigationBarViewAcceptListener) {
        this.onNavigationBarViewAcceptListener = onNavigationBarViewAcceptListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewMapListener listener to link to the view
     */
    public void setOnNavigationBarViewMapListener(OnNavigationBarViewMapListener onNavigationBarViewMapListener) {
        this.onNavigationBarViewMapListener = onNavigationBarViewMapListener;
    }

    /**
     * Link listener to the view
     * @param onNavigationBarViewListListener listener to link to the view
     */
    public void setOnNavigationBarViewListListener(OnNavigationBarViewListListener onNavigationBarViewListListener) {
        this.onNavigationBarViewListListener = onNavigationBarViewListListener;
    }

    /**
     * <p>Listeners to be implemented to managed events from navigation bar view</p>
     */
    public interface OnNavigationBarViewBackListener{
        /**
         * Each callback receives the bar itself, so one handler can serve several bars and tell
         * them apart.
         */
        void back(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewSearchListener {
        void search(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewDisconnectListener {
        void disconnect(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewSaveListener {
        void save(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewAcceptListener {
        void accept(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewMapListener {
        void map(GENavigationBarView navigationBarView);
    }

    public interface OnNavigationBarViewListListener {
        void list(GENavigationBarView navigationBarView);
    }

    /**
     *
     * @param context Context of the activity
     * @param attrs AttributeSet to get parse xml attributes
     */
    public GENavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must be read before construct(), which applies these attributes as its last step.
        this.typedArray = context.obtainStyledAttributes(attrs, R.styleable.GENavigationBarView);
        construct();
    }

    /**
     *
     * @param context Context of the activity
     */
    public GENavigationBarView(Context context) {
        super(context);
        this.context = context;
        construct();
    }

    /**
     * Inflates the bar into this view, routes clicks to the clickOn methods, draws the map and
     * list borders, then applies the XML attributes. If no inflater is returned it stops at once
     * and every child field stays null, so the setters and show methods rely on this having
     * completed.
     */
    private void construct(){
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(layoutInflater == null) return;

        // With attachToRoot true, the layout's children are added to this LinearLayout and the
        // returned view is this view, so the lookups below search its children.
        View view = layoutInflater.inflate(R.layout.view_navigation_bar, this, true);

        navigationBarBackImageButton = view.findViewById(R.id.navigationBarBackImageButton);
        navigationBarSearchImageButton = view.findViewById(R.id.navigationBarSearchImageButton);
        navigationBarTitleTextView = view.findViewById(R.id.navigationBarTitleTextView);
        navigationBarDisconnectImageButton = view.findViewById(R.id.navigationBarDisconnectImageButton);
        navigationBarSaveImageButton = view.findViewById(R.id.navigationBarSaveImageButton);
        navigationBarAcceptTextView = view.findViewById(R.id.navigationBarAcceptTextView);
        navigationBarMapTextView = view.findViewById(R.id.navigationBarMapTextView);
        navigationBarListTextView = view.findViewById(R.id.navigationBarListTextView);

        // Clicks go through the clickOn methods, so a missing listener is ignored and listeners
        // can be set or replaced at any time after construction.
        navigationBarBackImageButton.setOnClickListener((View v)-> clickOnBack());
        navigationBarSearchImageButton.setOnClickListener((View v)-> clickOnSearch());
        navigationBarDisconnectImageButton.setOnClickListener((View v)-> clickOnDisconnect());
        navigationBarSaveImageButton.setOnClickListener((View v)-> clickOnSave());
        // Map and list get their click listeners further down, after their border backgrounds are
        // set.
        navigationBarAcceptTextView.setOnClickListener((View v) -> clickOnAccept());

        // Color 0 is a fully transparent fill. With a 1dp white stroke and 5dp corners, only a
        // rounded white outline shows around the text.
        GradientDrawable mapBorder = new GradientDrawable();
        mapBorder.setColor(Color.TRANSPARENT);
        mapBorder.setCornerRadius(GEUtils.getValueFromDP(context, 5));
        mapBorder.setStroke(GEUtils.getValueFromDP(context, 1), Color.WHITE);
        navigationBarMapTextView.setBackground(mapBorder);
        navigationBarMapTextView.setOnClickListener((View v)-> clickOnMap());

        // A separate drawable instance, built with the same values as the map border.
        GradientDrawable listBorder = new GradientDrawable();
        listBorder.setColor(Color.TRANSPARENT);
        listBorder.setCornerRadius(GEUtils.getValueFromDP(context, 5));
        listBorder.setStroke(GEUtils.getValueFromDP(context, 1), Color.WHITE);
        navigationBarListTextView.setBackground(listBorder);
        navigationBarListTextView.setOnClickListener((View v)-> clickOnList());

        // Every show flag defaults to false, so leaving an attribute out of the XML hides that
        // button. A missing title reads as null, which setTitle turns into a hidden title. The
        // accept button has no attribute here and keeps the layout's visibility until
        // showAcceptButton is called.
        if(typedArray != null){
            setTitle(typedArray.getString(R.styleable.GENavigationBarView_title));
            showBackButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_back_button, false));
            showSearchButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_search_button, false));
            showDisconnectButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_disconnect_button, false));
            showSaveButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_save_button, false));
            showMapButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_map_button, false));
            showListButton(typedArray.getBoolean(R.styleable.GENavigationBarView_show_list_button, false));
            typedArray.recycle();
        }
    }

    /**
     * Method to set title to the navigation bar
     * @param title value to set
     */
    public void setTitle(String title){
        // A null or empty title uses GONE, so the title takes no space. The text is still set so
        // that getTitle reflects it.
        navigationBarTitleTextView.setVisibility(title != null && title.length() > 0 ? VISIBLE : GONE);
        navigationBarTitleTextView.setText(title);
    }

    /**
     *
     * @return the current title value
     */
    public String getTitle(){
        // After setTitle(null) this returns an empty string, because TextView stores null text as
        // empty.
        return navigationBarTitleTextView.getText().toString();
    }

    /**
     * Method to show back button in navigation bar
     * @param show value to set
     */
    public void showBackButton(boolean show){
        // GONE rather than INVISIBLE, so a hidden button frees its space in the bar. The other
        // show methods follow the same rule.
        navigationBarBackImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show search button in navigation bar
     * @param show value to set
     */
    public void showSearchButton(boolean show){
        navigationBarSearchImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show disconnect button in navigation bar
     * @param show value to set
     */
    public void showDisconnectButton(boolean show){
        navigationBarDisconnectImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show save button in navigation bar
     * @param show value to set
     */
    public void showSaveButton(boolean show){
        navigationBarSaveImageButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show accept button in navigation bar
     * @param show value to set
     */
    public void showAcceptButton(boolean show){
        navigationBarAcceptTextView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show map button in navigation bar
     * @param show value to set
     */
    public void showMapButton(boolean show){
        navigationBarMapTextView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Method to show list button in navigation bar
     * @param show value to set
     */
    public void showListButton(boolean show){
        navigationBarListTextView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Internal method to manage click on back button and call listener if listener is not null
     */
    public void clickOnBack(){
        // The clickOn methods are public, so callers can trigger the same listener a tap would.
        if(onNavigationBarViewBackListener != null)
            onNavigationBarViewBackListener.back(this);
    }

    /**
     * Internal method to manage click on search button and call listener if listener is not null
     */
    public void clickOnSearch(){
        if(onNavigationBarViewSearchListener != null)
            onNavigationBarViewSearchListener.search(this);
    }

    /**
     * Internal method to manage click on disconnect button and call listener if listener is not null
     */
    public void clickOnDisconnect(){
        if(onNavigationBarViewDisconnectListener != null)
            onNavigationBarViewDisconnectListener.disconnect(this);
    }

    /**
     * Internal method to manage click on save button and call listener if listener is not null
     */
    public void clickOnSave(){
        if(onNavigationBarViewSaveListener != null)
            onNavigationBarViewSaveListener.save(this);
    }

    /**
     * Internal method to manage click on accept button and call listener if listener is not null
     */
    public void clickOnAccept(){
        if(onNavigationBarViewAcceptListener != null)
            onNavigationBarViewAcceptListener.accept(this);
    }

    /**
     * Internal method to manage click on map button and call listener if listener is not null
     */
    public void clickOnMap(){
        if(onNavigationBarViewMapListener != null)
            onNavigationBarViewMapListener.map(this);
    }

    /**
     * Internal method to manage click on list button and call listener if listener is not null
     */
    public void clickOnList(){
        if(onNavigationBarViewListListener != null)
            onNavigationBarViewListListener.list(this);
    }

}
