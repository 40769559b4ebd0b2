/*
 * Dialog asking the user to rate the application, with three buttons. Each button hands one action
 * to AppRatingHelper: rate now, reset the launch count, or disable the prompt. The title, text and
 * labels are fixed resources.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.util.Log;

import app.core.AppRatingHelper;

import com.ixvivia.logbook.R;

/**
 * This class is responsible for showing dialog,
 * asking to rate the application.
 *
 * @see BaseDialogFragment
 */
public class RateAppDialog extends BaseDialogFragment {

    /*
     * Methods
     */

    public static RateAppDialog newInstance() {
        Log.d("DialogRateApp", "newInstance()");
        RateAppDialog dialogFragment = new RateAppDialog();
        return dialogFragment;
    }

    /*
     * Overridden methods
     */

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Log.d("DialogRateApp", "initVariables()");
        super.initVariables(savedInstanceState);

        setTitleResId(R.string.dialog_rate_title);
        setMessageResId(R.string.dialog_rate_text);

        // The positive, negative and neutral buttons map to rate, later and no thanks, which the
        // three click handlers below handle.
        setPositiveButtonResId(R.string.dialog_rate_button_rate);
        setNegativeButtonResId(R.string.dialog_rate_button_later);
        setNeutralButtonResId(R.string.dialog_rate_button_no_thanks);

        setScreenNameResId(R.string.ga_screen_dialog_rate_app);
        setCategoryResId(R.string.ga_category_rate_app);
    }

    @Override
    protected void onNegativeButtonClick() {
        Log.d("DialogRateApp", "onNegativeButtonClick()");
        // Later resets the launch count through AppRatingHelper rather than switching the prompt
        // off.
        AppRatingHelper.resetLaunchCount(getActivity());
    }

    @Override
    protected void onNeutralButtonClick() {
        Log.d("DialogRateApp", "onNeutralButtonClick()");
        // No thanks disables the rating prompt itself.
        AppRatingHelper.disableRatingPrompt(getActivity());
    }

    @Override
    protected void onPositiveButtonClick() {
        Log.d("DialogRateApp", "onPositiveButtonClick()");
        // Only this button calls rateApp.
        AppRatingHelper.rateApp(getActivity());
    }
}
