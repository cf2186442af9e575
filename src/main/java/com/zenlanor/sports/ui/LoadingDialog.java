/*
 * Builds a modal dialog that shows a spinning image loaded from an animation resource. The Builder
 * keeps the dialog it last created so that its dismiss() can close that dialog. Calling dismiss()
 * before create() does nothing.
 */
package com.zenlanor.sports.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zenlanor.sports.corner.R;

/**
 * Display loading dialog
 */
public final class LoadingDialog extends Dialog {
	/**
	 * @param context Context
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.eg);
	}

	public static final class Builder {
		private Context context;

		/**
		 * By default the back key cancels the dialog but a touch outside it does not. No method on
		 * this Builder changes either value.
		 */
		private boolean cancelable = true;
		private boolean canceledOnTouchOutside = false;

		/**
		 * Replaced on each create(), so dismiss() closes only the most recently created dialog.
		 */
		private LoadingDialog dialog;

		/**
		 * @param context Context
		 */
		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Create new loading dialog
		 *
		 * @return LoadingDialog modal dialog
		 */
		public LoadingDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new LoadingDialog(context);
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

			final View layout = inflater.inflate(R.layout.b2, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView spinner = (ImageView) layout.findViewById(R.id.l1);
			Animation rotation = AnimationUtils.loadAnimation(context, R.anim.w);
			// The linear interpolator makes the rotation turn at a constant speed instead of
			// easing in and out.
			rotation.setInterpolator(new LinearInterpolator());
			spinner.startAnimation(rotation);

			dialog.setContentView(layout);

			return dialog;
		}

		/**
		 * Hide dialog
		 */
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
