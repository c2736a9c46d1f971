// Stand-in for the ad consent form library: a plain dialog asks the user once, and the answer is
// kept for the rest of the run; until then the status is UNKNOWN.
package cm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentFormBuilder {

    public enum ConsentStatus { UNKNOWN, PERSONALIZED, NON_PERSONALIZED }

    private static ConsentStatus status = ConsentStatus.UNKNOWN;
    private Activity activity;
    private String privacyUrl;

    /** Sets the activity the form is shown on. */
    public ConsentFormBuilder a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Sets the privacy policy address shown in the form. */
    public ConsentFormBuilder a(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    /** Sets the publisher ids the consent is for. */
    public ConsentFormBuilder a(String[] publisherIds) {
        return this;
    }

    /** Shows the form; the user's answer becomes the status. */
    public void a() {
        new AlertDialog.Builder(activity)
                .setMessage(privacyUrl)
                .setPositiveButton("Personalized", answer(ConsentStatus.PERSONALIZED))
                .setNegativeButton("Non-personalized", answer(ConsentStatus.NON_PERSONALIZED))
                .show();
    }

    private static DialogInterface.OnClickListener answer(final ConsentStatus answer) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                status = answer;
            }
        };
    }

    /** The user's answer, UNKNOWN until the form is answered. */
    public static ConsentStatus b() {
        return status;
    }
}
