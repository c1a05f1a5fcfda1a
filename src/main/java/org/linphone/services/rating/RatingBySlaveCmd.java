/*
 * Sends a slave-side star rating for a member when NavigatorConfig records a last call. It mirrors
 * RatingByLeaderCmd but targets the slave endpoint; the request runs on a new thread and this
 * command receives the response.
 */
package org.linphone.services.rating;

import org.linphone.services.GeneralCmd;
import org.linphone.services.RetrofitServiceGenerator;
import org.linphone.services.config.NavigatorConfig;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RatingBySlaveCmd extends GeneralCmd<Void> {

    private static String TAG = RatingBySlaveCmd.class.getSimpleName();
    @Override
    protected String getTAG() {
        return TAG;
    }

    private String member;
    private Integer stars;


    public RatingBySlaveCmd(String member, Integer stars) {

        this.member = member;
        this.stars = stars;
    }

    @Override
    public boolean action() {
        // Skips the request when there is no last call. The member and stars values are sent
        // exactly as given to the constructor.
        if(NavigatorConfig.instance().getLastCall()!=null) {
            final RatingService ratingService = RetrofitServiceGenerator.createService(RatingService.class
                    , NavigatorConfig.instance().getBaseUrl(), NavigatorConfig.instance().getxAuthToken());

            final Observable<Response<Void>> result = ratingService.rateBySlave(this.member, this.stars);
            result.subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(this);
        }
        return true;
    }
}
