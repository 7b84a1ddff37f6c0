/*
 * Shows a modal without a title bar, with an optional picture, a message and one or two buttons,
 * and reports which button was pressed. The constructors only store the values. onCreate inflates
 * the layout, finds the views and wires both buttons, then pushes the stored values into the views
 * through setDatas. Each button press calls its listener, if one is set, and then dismisses the
 * dialog. setMessage writes straight to the message view, so it needs onCreate to have run.
 */
package fr.cyralin.grandeecole.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fr.cyralin.grandeecole.R;

public class GECustomDialog extends Dialog {
	private OnCustomDialogLeftClickListener onCustomDialogLeftClickListener;
	private OnCustomDialogRightClickListener onCustomDialogRightClickListener;
	private Context context;

	/**
	 * Drawable resource id for the picture; setDatas shows the picture only when the value is
	 * above 0, so 0 or a negative value hides it.
	 */
	private int pictoResource;
	private String message;
	private String leftButtonTitle;
	private String rightButtonTitle;

	private ImageView dialogPictoImageView;

	private TextView messageTextView;

	private Button dialogLeftButton;

	private View dialogButtonsSeparatorView;
	private Button dialogRightButton;

	public interface OnCustomDialogLeftClickListener {
		void clicked(GECustomDialog dialog);
	}

	public interface OnCustomDialogRightClickListener {
		void clicked(GECustomDialog dialog);
	}

	public void setOnCustomDialogLeftClickListener(OnCustomDialogLeftClickListener onCustomDialogLeftClickListener) {
		this.onCustomDialogLeftClickListener = onCustomDialogLeftClickListener;
	}

	public void setOnCustomDialogRightClickListener(OnCustomDialogRightClickListener onCustomDialogRightClickListener) {
		this.onCustomDialogRightClickListener = onCustomDialogRightClickListener;
	}

	/**
	 * Dialog without a picture: pictoResource is set to 0, so setDatas hides the image view.
	 */
	public GECustomDialog(Context context, String message, String leftButtonTitle, String rightButtonTitle) {
		super(context);
		this.context = context;
		this.pictoResource = 0;
		this.message = message;
		this.leftButtonTitle = leftButtonTitle;
		this.rightButtonTitle = rightButtonTitle;
	}

	public GECustomDialog(Context context, int pictoResource, String message, String leftButtonTitle, String rightButtonTitle) {
		super(context);
		this.context = context;
		this.pictoResource = pictoResource;
		this.message = message;
		this.leftButtonTitle = leftButtonTitle;
		this.rightButtonTitle = rightButtonTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android only accepts window feature requests
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom);

		dialogPictoImageView = findViewById(R.id.dialogPictoImageView);

		messageTextView = findViewById(R.id.dialogMessageTextView);

		dialogLeftButton = findViewById(R.id.dialogLeftButton);
		dialogLeftButton.setOnClickListener((View view) -> {
			if (onCustomDialogLeftClickListener != null) {
				onCustomDialogLeftClickListener.clicked(this);
			}
			// Runs after the listener returns, so the listener sees the dialog still showing. The
			// dismissal happens whether or not a listener is set.
			dismiss();
		});

		dialogButtonsSeparatorView = findViewById(R.id.dialogButtonsSeparatorView);
		dialogRightButton = findViewById(R.id.dialogRightButton);
		dialogRightButton.setOnClickListener((View view) -> {
			if (onCustomDialogRightClickListener != null) {
				onCustomDialogRightClickListener.clicked(this);
			}
			dismiss();
		});

		// Comes last because setDatas writes into the views looked up above.
		setDatas(this.pictoResource, this.message, this.leftButtonTitle, this.rightButtonTitle);
	}

	private void setDatas(int pictoResource, String message, String leftButtonTitle, String rightButtonTitle) {
		if (pictoResource > 0) {
			dialogPictoImageView.setVisibility(View.VISIBLE);
			dialogPictoImageView.setImageResource(pictoResource);
		} else {
			dialogPictoImageView.setVisibility(View.GONE);
		}
		messageTextView.setText(message);
		dialogLeftButton.setText(leftButtonTitle);
		// A null or empty right title gives a one-button dialog. For example, rightButtonTitle ""
		// hides both the separator and the right button, leaving only the left one.
		if (rightButtonTitle != null && rightButtonTitle.length() > 0) {
			dialogButtonsSeparatorView.setVisibility(View.VISIBLE);
			dialogRightButton.setVisibility(View.VISIBLE);
			dialogRightButton.setText(rightButtonTitle);
		} else {
			dialogButtonsSeparatorView.setVisibility(View.GONE);
			dialogRightButton.setVisibility(View.GONE);
		}
	}

	// Public

	public void setMessage(Context context, String message, int messageColor) {
		// Needs the view found in onCreate, so calling this before the dialog is created has no
		// view to write to.
		messageTextView.setText(message);
		messageTextView.setTextColor(messageColor);
	}

	public void setMessage(Context context, String message) {
		// Defaults the message colour to black.
		setMessage(context, message, Color.BLACK);
	}
}
