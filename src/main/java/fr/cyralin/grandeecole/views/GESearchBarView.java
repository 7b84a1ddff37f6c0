/*
 * Wraps an inflated search layout (a rounded white container, a text field and a close button) and
 * forwards its events to one optional listener. Every text edit and every done or enter action on
 * the keyboard calls search with the current text, and the close button clears the field and then
 * calls search followed by close. With no listener set, events are simply dropped. If the inflater
 * service is unavailable, construct returns early and the field references stay unset.
 */
package fr.cyralin.grandeecole.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.utils.GEUtils;

@SuppressWarnings("unused")
public class GESearchBarView extends LinearLayout {

    private final Context context;

    private EditText searchBarEditText;
    private OnSearchBarViewListener onSearchBarViewListener;

    public EditText getSearchBarEditText() {
        return searchBarEditText;
    }

    public void setOnSearchBarViewListener(OnSearchBarViewListener onSearchBarViewListener) {
        this.onSearchBarViewListener = onSearchBarViewListener;
    }

    public GESearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        construct();
    }

    public GESearchBarView(Context context) {
        super(context);
        this.context = context;

        construct();
    }

    private void construct(){
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(layoutInflater == null) return;

        View view = layoutInflater.inflate(R.layout.view_search_bar, this, true);
        LinearLayout searchBarLinearLayout = (LinearLayout) view.findViewById(R.id.searchBarLayout);
        searchBarEditText = (EditText) view.findViewById(R.id.searchBarEditText);
        ImageButton searchBarCloseImageButton = (ImageButton) view.findViewById(R.id.searchBarCloseButton);

        // Gives the container rounded corners of 9dp, converted to pixels for the current screen.
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setCornerRadius(GEUtils.getValueFromDP(context, 9));
        searchBarLinearLayout.setBackground(border);

        // Fires on each keystroke, paste or programmatic setText, so the listener gets a live
        // search on every change, not only on submit.
        searchBarEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(onSearchBarViewListener != null)
                    onSearchBarViewListener.search(GESearchBarView.this, searchBarEditText.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        searchBarEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts the keyboard's done action, or an unspecified action carried by a key-down
            // event such as a hardware enter key; returning true consumes it, false leaves it to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE
                || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    && event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {

                // Hides the keyboard before notifying, so the listener sees a closed keyboard.
                GEUtils.hideKeyboard(context, searchBarEditText);
                if(onSearchBarViewListener != null)
                    onSearchBarViewListener.search(GESearchBarView.this, searchBarEditText.getText().toString());
                return true;
            }
            return false;
        });

        searchBarCloseImageButton.setOnClickListener((View v)-> closeAction());
    }

    public void closeAction(){
        // setText("") also goes through the text watcher, so with a listener set, search is called
        // with the empty string once from there and once more just below, and then close.
        searchBarEditText.setText("");
        if(onSearchBarViewListener != null){
            onSearchBarViewListener.search(GESearchBarView.this, searchBarEditText.getText().toString());
            onSearchBarViewListener.close(GESearchBarView.this);
        }
    }

    public String getSearchString(){
        return searchBarEditText.getText().toString();
    }

    public interface OnSearchBarViewListener{
        void search(GESearchBarView searchBarView, String value);
        void close(GESearchBarView searchBarView);
    }
}
