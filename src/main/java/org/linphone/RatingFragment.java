/*
 * Shows a rating row (a ban icon plus three stars) for the last call held in NavigatorConfig and
 * sends the chosen rating to the server. Clicking a star or the ban icon writes the value into the
 * shared last-call record through setLastCall, which notifies every watcher, this fragment
 * included, whose processNavigatorConfig redraws the icons on the UI thread. The fragment watches
 * the config from view creation until view destruction. Applying a ban (value 0) first asks for
 * confirmation, the command sent depends on the call's type, and the record is then marked applied
 * and stored back.
 */
package org.linphone;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.linphone.services.calls.CallData;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.config.NavigatorConfigObserver;
import org.linphone.services.rating.RatingByLeaderCmd;
import org.linphone.services.rating.RatingBySlaveCmd;

public class RatingFragment extends Fragment implements NavigatorConfigObserver,
        View.OnClickListener {
    private static String TAG = RatingFragment.class.getSimpleName();

    private ImageView rateBan;
    private ImageView rate1star;
    private ImageView rate2stars;
    private ImageView rate3stars;
    private Button rateApply;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rating_fragment, container, false);
        rateBan = view.findViewById(R.id.rate_ban);
        rateBan.setOnClickListener(this);
        rate1star = view.findViewById(R.id.rate_1_star);
        rate1star.setOnClickListener(this);
        rate2stars = view.findViewById(R.id.rate_2_stars);
        rate2stars.setOnClickListener(this);
        rate3stars = view.findViewById(R.id.rate_3_stars);
        rate3stars.setOnClickListener(this);
        rateApply = view.findViewById(R.id.rate_apply);
        rateApply.setOnClickListener(this);
        // Draws the stored rating straight away instead of waiting for a config change; it must
        // run after every view lookup above, because updateStars touches each of them.
        updateStars();
        // Paired with unwatch in onDestroyView, so the singleton stops notifying a fragment whose
        // views are gone.
        NavigatorConfig.instance().watch(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        NavigatorConfig.instance().unwatch(this);
        super.onDestroyView();
    }

    /**
     * Only records the value: setLastCall notifies observers, so the icons change through
     * processNavigatorConfig rather than here. With no last call the click has no effect.
     */
    private void setStars(Integer stars) {
        CallData callData = NavigatorConfig.instance().getLastCall();
        if (callData != null) {
            callData.setStars(stars);
            NavigatorConfig.instance().setLastCall(callData);
        }
    }

    /**
     * Maps the rating onto icons: 0 lights only the ban icon, and n from 1 to 3 lights the first n
     * stars. No rating yet is treated as -1, which lights nothing and hides the apply button.
     * Example: stars 2 turns the ban icon off, stars 1 and 2 on and star 3 off, with apply
     * visible.
     */
    private void updateStars() {
        CallData callData = NavigatorConfig.instance().getLastCall();
        if (callData != null) {
            Integer stars = callData.getStars();
            if (stars == null) {
                stars = -1;
                rateApply.setVisibility(View.INVISIBLE);
            } else {
                rateApply.setVisibility(View.VISIBLE);
            }

            if (stars == 0) {
                rateBan.setImageResource(R.drawable.rate_ban_ok);
            } else {
                rateBan.setImageResource(R.drawable.rate_ban_no);
            }
            if (stars >= 1) {
                rate1star.setImageResource(R.drawable.star_rating_ok);
            } else {
                rate1star.setImageResource(R.drawable.star_rating_no);
            }
            if (stars >= 2) {
                rate2stars.setImageResource(R.drawable.star_rating_ok);
            } else {
                rate2stars.setImageResource(R.drawable.star_rating_no);
            }
            if (stars >= 3) {
                rate3stars.setImageResource(R.drawable.star_rating_ok);
            } else {
                rate3stars.setImageResource(R.drawable.star_rating_no);
            }
        }
    }

    @Override
    public void processNavigatorConfig() {
        // Observers are called on whichever thread changed the config, so the redraw is posted to
        // the UI thread before it touches views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStars();
            }
        });
    }

    /**
     * Does nothing until both a last call and a chosen rating exist.
     */
    private void applyRate() {
        final CallData callData = NavigatorConfig.instance().getLastCall();

        if (callData != null && callData.getStars() != null) {
            // A ban is sent only after the user confirms; the "no" button has no listener, so it
            // just closes the dialog and nothing is sent.
            if (callData.getStars().equals(0)) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getText(R.string.rate_ban_confirmation_title))
                        .setMessage(getText(R.string.rate_ban_confirmation))
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                executeRatingCommand(callData);
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .create()
                        .show();
            } else {
                executeRatingCommand(callData);
            }
        }
    }

    /**
     * Chooses the request by call type: CLIENT calls send RatingBySlaveCmd and NAVIGATOR calls
     * send RatingByLeaderCmd, each with the call id and star count. The applied flag is set once
     * action() returns, and storing the record again notifies observers.
     */
    private void executeRatingCommand(CallData callData) {
        switch (callData.getCallType()) {
            case CLIENT:
                new RatingBySlaveCmd(callData.getId(), callData.getStars())
                        .action();
                break;
            case NAVIGATOR:
                new RatingByLeaderCmd(callData.getId(), callData.getStars())
                        .action();
                break;

        }
        callData.setApplied(true);
        NavigatorConfig.instance().setLastCall(callData);
    }


    @Override
    public void onClick(View v) {
        // The star and ban buttons only record a value; only the apply button sends it.
        switch (v.getId()) {
            case R.id.rate_ban:
                setStars(0);
                break;
            case R.id.rate_1_star:
                setStars(1);
                break;
            case R.id.rate_2_stars:
                setStars(2);
                break;
            case R.id.rate_3_stars:
                setStars(3);
                break;
            case R.id.rate_apply:
                applyRate();
                break;
        }
    }
}
