/*
 * Builds a modal message dialog. Callers set the Builder's public fields, then call create(). The
 * dialog is 100dp narrower than the display and has a message plus one or two buttons. Both
 * buttons report to a single listener; without a listener, a press only dismisses the dialog.
 */
package com.zenlanor.sports.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.sports.corner.R;

/**
 * Display of message in modal dialog
 */
public final class MessageDialog extends Dialog {

	/**
	 * @param context Context
	 */
	public MessageDialog(Context context) {
		super(context, R.style.eg);
	}

	public static final class Builder {
		public String message;
		public String positiveText;
		public String negativeText;
		/**
		 * When this is set, the buttons do not dismiss the dialog themselves, so the listener has
		 * to do it.
		 */
		public DialogInterface.OnClickListener listener;
		public boolean hideNegative = false;
		private Context context;
		/**
		 * Always false here, so the back key does not close the dialog.
		 */
		private boolean cancelable = false;

		/**
		 * @param context Context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create new message dialog
		 *
		 * @return MessageDialog modal dialog
		 */
		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MessageDialog dialog = new MessageDialog(context);
			dialog.setCancelable(cancelable);

			final View layout = inflater.inflate(R.layout.b3, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// The context must be an Activity, or this cast throws ClassCastException.
			Activity activity = (Activity) context;
			Display display = activity.getWindowManager().getDefaultDisplay();
			// Example: a 1080px-wide display at density 3.0 gives 1080 - 300 = 780px for the
			// dialog width.
			dialog.getWindow().getAttributes().width = display.getWidth() - (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());

			((TextView) layout.findViewById(R.id.l2)).setText(message);

			Button negativeButton = (Button) layout.findViewById(R.id.l3);
			if (hideNegative) {
				// GONE removes the button from the layout, leaving only the positive button.
				negativeButton.setVisibility(View.GONE);
			} else {
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						if (listener != null) {
							// Here 0 means the negative button and 1 the positive one. These
							// differ from DialogInterface.BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE
							// (-1).
							listener.onClick(dialog, 0);
						} else
							dialog.dismiss();
					}
				});
			}

			Button positiveButton = (Button) layout.findViewById(R.id.l4);
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, 1);
					} else
						dialog.dismiss();
				}
			});

			dialog.setContentView(layout);

			return dialog;
		}

	}
}
