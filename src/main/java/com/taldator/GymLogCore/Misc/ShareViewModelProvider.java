/*
 * Builds the share targets for one workout, one ShareViewModel per service. Each model counts as
 * connected when its stored value in the default shared preferences is non-empty.
 * setSubTextAndAlreadyShared then derives its subtext and already-shared flag from the share
 * history. Most share commands are wrapped in AsyncShareCommand, so shareHistoryOutcome sees their
 * results. Google+ uses a plain GooglePlusCommand, and Facebook gets neither a connect nor a share
 * command here. The API level decides whether Google Fit and Google+ appear in the returned list.
 */
package com.taldator.GymLogCore.Misc;

import android.os.Build;
import android.preference.PreferenceManager;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.ShareActivity;
import com.taldator.GymLogCore.Social.AsyncShareCommand;
import com.taldator.GymLogCore.Social.DailymileCommand;
import com.taldator.GymLogCore.Social.GoogleFitCommand;
import com.taldator.GymLogCore.Social.GoogleFitConnectCommand;
import com.taldator.GymLogCore.Social.GooglePlusCommand;
import com.taldator.GymLogCore.Social.GooglePlusConnectCommand;
import com.taldator.GymLogCore.Social.RunkeeperCommand;
import com.taldator.GymLogCore.Social.SetsToExercisesAndSetsAggregator;
import com.taldator.GymLogCore.Social.ShareHistoryOutcome;
import com.taldator.GymLogCore.Social.SocialAuthCommand;
import com.taldator.GymLogCore.Social.SocialAuthConnectCommand;
import com.taldator.GymLogCore.Social.WorkoutToDailymileJsonConverter;
import com.taldator.GymLogCore.Social.WorkoutToFitnessRunkeeperJsonConverter;
import com.taldator.GymLogCore.Social.WorkoutToStrengthRunkeeperJsonConverter;
import com.taldator.GymLogCore.View.ShareViewModel;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;
import org.joda.time.DateTime;

public class ShareViewModelProvider
{
    private ShareActivity context;
    private List<ShareHistory> shareHistoryList;
    private Workout workout;
    private WorkoutToStrengthRunkeeperJsonConverter workoutToRunkeeperJsonConverter;
    private TodaysWorkoutService todaysWorkoutService;
    private Time time;
    private ShareHistoryOutcome shareHistoryOutcome;
    /**
     * Service ids matched against ShareHistory.getServiceId; the other services use literal ids 1,
     * 2, 4 and 5 in getShareViewModels.
     */
    public static int GoogleFitId = 6;
    public static int FacebookId = 3;

    public ShareViewModelProvider(ShareActivity context, List<ShareHistory> shareHistoryList, Workout workout, WorkoutToStrengthRunkeeperJsonConverter workoutToRunkeeperJsonConverter, TodaysWorkoutService todaysWorkoutService, Time time, ShareHistoryOutcome shareHistoryOutcome) {
        this.context = context;
        this.shareHistoryList = shareHistoryList;
        this.workout = workout;
        this.workoutToRunkeeperJsonConverter = workoutToRunkeeperJsonConverter;
        this.todaysWorkoutService = todaysWorkoutService;
        this.time = time;
        this.shareHistoryOutcome = shareHistoryOutcome;
    }

    /**
     * In each block, setId and setConnected run before setSubTextAndAlreadyShared, because that
     * method matches history by id and branches on the connected flag.
     */
    public List<ShareViewModel> getShareViewModels()
    {

        ShareViewModel twitter = new ShareViewModel();
        twitter.setName("Twitter");
        twitter.setId(1);
        twitter.setImageId(R.drawable.twitter);
        twitter.setProvider(SocialAuthAdapter.Provider.TWITTER);
        // A missing preference reads as the empty default, which makes the service not connected.
        String twitterSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("twitter secret","");
        twitter.setConnected(!twitterSecret.equals(""));
        setSubTextAndAlreadyShared(twitter);
        twitter.setSecret(twitterSecret);
        twitter.setConnectCommand(new SocialAuthConnectCommand(twitter, context));
        twitter.setSilentShare(false);
        twitter.setShareCommand(CreateAsyncShareCommand(twitter));


        ShareViewModel runKeeper = new ShareViewModel();
        runKeeper.setName("Runkeeper");
        runKeeper.setId(2);
        runKeeper.setImageId(R.drawable.runkeeper);
        runKeeper.setProvider(SocialAuthAdapter.Provider.RUNKEEPER);
        String runkeeperSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("runkeeper secret","");
        runKeeper.setConnected(!runkeeperSecret.equals(""));
        runKeeper.setSecret(runkeeperSecret);
        // Runkeeper receives the workout together with both the strength converter passed in and a
        // new fitness converter, so its command can choose the format.
        runKeeper.setShareCommand(new AsyncShareCommand(new RunkeeperCommand(workout,workoutToRunkeeperJsonConverter, new SetsToExercisesAndSetsAggregator(), new WorkoutToFitnessRunkeeperJsonConverter()), shareHistoryOutcome, context, runKeeper));
        setSubTextAndAlreadyShared(runKeeper);
        runKeeper.setConnectCommand(new SocialAuthConnectCommand(runKeeper, context));
        runKeeper.setSilentShare(false);

        ShareViewModel facebook = new ShareViewModel();
        facebook.setName("Facebook");
        facebook.setId(FacebookId);
        facebook.setImageId(R.drawable.facebook);
        facebook.setProvider(SocialAuthAdapter.Provider.FACEBOOK);
        String facebookSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("facebook key","");
        facebook.setConnected(!facebookSecret.equals(""));
        facebook.setSecret(facebookSecret);
        setSubTextAndAlreadyShared(facebook);
        // Facebook is listed but gets no connect command and no share command in this method.
        facebook.setSilentShare(false);

        ShareViewModel dailymile = new ShareViewModel();
        dailymile.setName("dailymile");
        dailymile.setId(4);
        dailymile.setImageId(R.drawable.dailymile);
        dailymile.setProvider(SocialAuthAdapter.Provider.DAILYMILE);
        String dailymileSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("dailymile secret","");
        dailymile.setConnected(!dailymileSecret.equals(""));
        dailymile.setSecret(dailymileSecret);
        setSubTextAndAlreadyShared(dailymile);
        dailymile.setConnectCommand(new SocialAuthConnectCommand(dailymile, context));
        dailymile.setSilentShare(false);

        // The duration is converted from minutes to seconds (45 minutes gives 2700). The last
        // set's date goes to DailymileCommand, so the workout must have at least one set or
        // get(size()-1) throws.
        List<Set> sets = workout.getSets();
        int duration = todaysWorkoutService.getDurationInMinutes(sets) * 60;
        dailymile.setShareCommand(new AsyncShareCommand(new DailymileCommand(new WorkoutToDailymileJsonConverter(), duration, sets.get(sets.size()-1).getDate()), shareHistoryOutcome, context, dailymile));

        ShareViewModel google = new ShareViewModel();
        google.setName("Google+");
        google.setId(5);
        google.setImageId(R.drawable.googleplus);
        google.setProvider(SocialAuthAdapter.Provider.GOOGLEPLUS);
        String googleSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("googleplus key","");
        google.setConnected(!googleSecret.equals(""));
        google.setSecret(googleSecret);
        // Google+ is the only share command not wrapped in AsyncShareCommand, and it is the only
        // model marked as a silent share.
        google.setShareCommand(new GooglePlusCommand(context));
        google.setConnectCommand(new GooglePlusConnectCommand(context));
        setSubTextAndAlreadyShared(google);
        google.setSilentShare(true);

        // Google Fit gets no SocialAuthAdapter provider, unlike the other services.
        ShareViewModel googleFit = new ShareViewModel();
        googleFit.setName("Google Fit");
        googleFit.setId(GoogleFitId);
        googleFit.setImageId(R.drawable.googlefit);
        String googleFitSecret = PreferenceManager.getDefaultSharedPreferences(context).getString("googlefit key","");
        googleFit.setConnected(!googleFitSecret.equals(""));
        googleFit.setSecret(googleFitSecret);
        googleFit.setShareCommand(new AsyncShareCommand(new GoogleFitCommand(context), shareHistoryOutcome, context, googleFit));
        googleFit.setConnectCommand(new GoogleFitConnectCommand(context));
        setSubTextAndAlreadyShared(googleFit);
        googleFit.setSilentShare(false);

        // The order is Runkeeper, Google Fit, dailymile, Facebook, Twitter, Google+. The two
        // Google entries are added only on Gingerbread or later.
        ArrayList<ShareViewModel> list = new ArrayList<ShareViewModel>();
        list.add(runKeeper);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
        {
            list.add(googleFit);
        }
        list.add(dailymile);
        list.add(facebook);
        list.add(twitter);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD)
            list.add(google);
        return list;
    }

    /**
     * Wraps a SocialAuthCommand for the model's provider; in this class only Twitter uses it, so
     * its provider must already be set.
     */
    private AsyncShareCommand CreateAsyncShareCommand(ShareViewModel viewModel)
    {
        return new AsyncShareCommand(new SocialAuthCommand(viewModel.getProvider(), context), shareHistoryOutcome, context, viewModel);
    }

    /**
     * A null history list is replaced by an empty list and kept in the field, so later calls reuse
     * it. For connected services, the first history entry with a matching id wins because of the
     * break, so list order decides which share date is shown. That date is rendered relative to
     * the current time.
     */
    private void setSubTextAndAlreadyShared(ShareViewModel viewModel)
    {
        //TODO: make sure viewmodel.getid has been set first
        viewModel.setAlreadyShared(false);

        if(shareHistoryList==null)
            shareHistoryList = new ArrayList<ShareHistory>();

        if(viewModel.isConnected())
        {
            String subtext = context.getString(R.string.not_shared);
            for(ShareHistory shareHistory : shareHistoryList)
            {
                if (shareHistory.getServiceId() == viewModel.getId())
                {
                    DateTime newestShareDate = new DateTime(shareHistory.getShareDate());
                    String displayTimeForDate = time.getDisplayTimeForDate(new DateTime(), newestShareDate);
                    subtext = context.getString(R.string.workout_shared)+" "+displayTimeForDate;
                    viewModel.setAlreadyShared(true);
                    break;
                }
            }
            viewModel.setSubText(subtext);
        }
        else
            viewModel.setSubText(context.getString(R.string.not_connected));
    }
}
